/*
 * Runs the cover picker under Robolectric with native graphics. The test writes an empty video
 * file, a 540 x 960 red PNG as the take's cover beside it, and a 2000 ms duration in the shadow
 * retriever's metadata. It then starts the activity with the video and output paths and polls the
 * main looper until the preview has an image. Finally it clicks the title bar option and checks
 * the output file's first bytes, the single event, the result code and that the activity is
 * finishing.
 */
package com.velvilix.biubiu.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The cover: ThumbPickActivity opened as the playback screen opens it (key_video_path,
 * key_thumb_path, request 1000). Robolectric's MediaCodec decodes no frames, so FrameGrabber hands
 * back no bitmaps here and the eight cells stay empty; the preview shows the take's current cover,
 * and saving writes it as the JPEG cover and posts ThumbChangedEvent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbPickActivityTest {
    /**
     * Filled only by onEventMainThread while this test is registered on the EventBus.
     */
    private final List<ThumbChangedEvent> events = new ArrayList<ThumbChangedEvent>();

    /**
     * Records every ThumbChangedEvent delivered to this test; exactly one is expected after
     * saving.
     */
    public void onEventMainThread(ThumbChangedEvent event) {
        events.add(event);
    }

    @Test
    public void savingThePreviewWritesTheJpegCoverAndPostsTheEvent() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "video_take.mp4");
        // Only creates an empty file at the video path; the duration comes from the shadow
        // metadata below, not from the file's contents.
        new FileOutputStream(video).close();
        File cover = new File(dir, "video_take.jpg");
        // A solid-coloured bitmap, so the preview has a real, non-empty picture to show.
        Bitmap bmp = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFFCC3333);
        FileOutputStream out = new FileOutputStream(cover);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The shadow retriever reports 2000 ms as the duration for exactly this path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        File picked = new File(dir, "picked.jpg");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ThumbPickActivity.class.getName());
        intent.putExtra("key_video_path", video.getPath());
        intent.putExtra("key_thumb_path", picked.getPath());
        // Registered before the activity starts, so the event posted on save cannot be missed.
        EventBus.getInstance().register(this);
        try {
            // setup() drives the activity through create, start and resume.
            ActivityController<ThumbPickActivity> controller = Robolectric.buildActivity(ThumbPickActivity.class, intent).setup();
            ThumbPickActivity activity = controller.get();
            assertEquals(8, activity.thumbContainer.getChildCount());
            // Allows up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five
            // seconds, for the preview image to be set.
            for (int i = 0; i < 500 && activity.previewImage.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.previewImage.getDrawable() != null);

            // The title bar option is the save action; idling the looper afterwards lets work
            // posted to the main thread run.
            activity.findViewById(R.id.title_bar_option).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(picked.exists());
            // The first three bytes are read; only the first two are checked.
            byte[] head = new byte[3];
            FileInputStream in = new FileInputStream(picked);
            in.read(head);
            in.close();
            // the JPEG start-of-image marker
            assertEquals(0xFF, head[0] & 0xFF);
            assertEquals(0xD8, head[1] & 0xFF);
            assertEquals(1, events.size());
            // The event type and result code that saving is expected to produce.
            assertEquals(1027, events.get(0).getType());
            assertEquals(1001, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this test subscribed
            // to the shared EventBus instance.
            EventBus.getInstance().unregister(this);
        }
    }
}
