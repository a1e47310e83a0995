/*
 * Each test rebuilds the app state first. It resets the sign-in support, starts the backend server
 * and initializes the core. It writes a Twitter session for user 100077 into the default
 * SharedPreferences and builds a host activity so that session is restored. It then muxes a fresh
 * MP4 into the temp folder and registers it with ShadowMediaPlayer. open() starts
 * PlayRecordMovieActivity on that file and advances the main looper 300 ms. The tests cover
 * looping playback and pausing, saving a draft (file copy, database row, DraftCountEvent), sharing
 * (save, upload, share screen) and a failed export.
 */
package com.velvilix.biubiu.videorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.LoginManagerTest;
import com.velvilix.biubiu.core.CoreInitializer;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.DraftCountEvent;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.share.ShareVideoActivity;
import com.velvilix.biubiu.upload.FileDigest;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screen after recording, opened as the recorder opens it (RecordEvent(2): the intent
 * with video, template_id and title), signed in with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordMovieActivityTest {
    /**
     * Used both in the stored session and as the per-user folder name that the save and share
     * tests expect the copy in.
     */
    private static final String USER_ID = "100077";

    private Application app;
    private File video;
    /**
     * Filled only while the save test has registered this object with EventBus; the save test
     * awaits its first entry.
     */
    private final List<DraftCountEvent> draftEvents = new ArrayList<DraftCountEvent>();

    /**
     * Called by EventBus for each DraftCountEvent while this test object is registered.
     */
    public void onEventMainThread(DraftCountEvent event) {
        draftEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MegaTestSupport.freshProcess();
        BackendServer.start(app.getString(R.string.api_base_url));
        CoreInitializer.getInstance().init(app);
        // The session's "u" value is USER_ID, which is what puts saved copies under
        // videoDirPath/100077.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LEO_ACCOUNT_LOGIN_SESSION",
                new JSONObject().put("t", "LEO_MEGA_SNS_TYPE_TWITTER").put("s", "kept-session").put("e", 60)
                        .put("q", 3).put("u", USER_ID).put("n", "tw_user")
                        .put("c", System.currentTimeMillis()).toString()).commit();
        // the screen before the recorder, where the stored session was restored
        Robolectric.buildActivity(LoginManagerTest.HostActivity.class).setup();
        // Lets the host activity's restore work finish before any test opens the recorder's
        // playback screen.
        shadowOf(Looper.getMainLooper()).idle();
        video = makeMp4(new File(StorageUtil.getTempDirPath(), "video_" + System.nanoTime() + ".mp4"));
        // MediaInfo(2000, 100) gives the clip a 2000 ms duration and a 100 ms preparation delay;
        // that 2000 reappears as the draft row's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 100));
    }

    /** The recorder's take after MixMuxService: a short H.264 track. */
    private static File makeMp4(File file) throws IOException {
        // The temp folder may not exist in a fresh test run.
        file.getParentFile().mkdirs();
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // 540x960, the same frame size the share test registers as metadata for the saved copy.
        int track = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 540, 960));
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] frame = new byte[2048];
        // each take its own bytes, so its digest (the draft's checkcode) is its own
        byte seed = (byte) System.nanoTime();
        // 30 samples spaced 66666 µs apart, about 15 frames per second; only the first is flagged
        // as a key frame.
        for (int i = 0; i < 30; i++) {
            Arrays.fill(frame, (byte) (seed + i));
            info.set(0, frame.length, i * 66666L, i == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, ByteBuffer.wrap(frame), info);
        }
        // stop() finishes the MP4 before release(); the file is not complete until stop() has run.
        muxer.stop();
        muxer.release();
        return file;
    }

    /** The cover beside the take, as the cover picker writes it. */
    private static File makeCover(File video) throws IOException {
        // String.replace swaps every ".mp4" in the path, so this relies on the extension appearing
        // only at the end.
        File cover = new File(video.getPath().replace(".mp4", ".jpg"));
        // 54x96 is one tenth of the 540x960 take, in the same portrait shape.
        Bitmap bmp = Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(cover);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return cover;
    }

    /**
     * The title extra is what the draft row stores as tmpTitle; template_id 1001 becomes the row's
     * tid.
     */
    private PlayRecordMovieActivity open(String title) {
        Intent intent = new Intent().setClassName(app, "com.velvilix.biubiu.videorecorder.PlayRecordMovieActivity");
        intent.putExtra("video", video.getPath());
        intent.putExtra("template_id", "1001");
        intent.putExtra("title", title);
        PlayRecordMovieActivity activity = Robolectric.buildActivity(PlayRecordMovieActivity.class, intent).setup().get();
        // 300 ms covers the 100 ms preparation delay, so playback has started when open() returns.
        idleFor(300);
        return activity;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due within it.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordingLoopsTheCentreButtonPausesAndBackAsksBeforeDiscarding() {
        PlayRecordMovieActivity activity = open("Wink");
        assertTrue(activity.loginManager.isLoggedIn());
        assertTrue(activity.mVideo.isPlaying());
        // Alpha 0 means the play icon is hidden while the clip plays.
        assertEquals(0f, activity.mPlayImg.getAlpha(), 0f);
        idleFor(700);
        float percent = (Float) ReflectionHelpers.getField(activity.mLeoMediaProgressBar, "mPercent");
        // About 1000 ms of looper time has passed, 100 of it preparing, so roughly 900 of 2000 ms,
        // or 0.45; the 0.2 to 0.6 window allows for timing slack.
        assertTrue(percent > 0.2f && percent < 0.6f);
        // looping: past the end it plays on from the start
        idleFor(2000);
        // 3000 ms in all now exceeds the 2000 ms clip, so still playing shows the player loops.
        assertTrue(activity.mVideo.isPlaying());

        // The first click pauses and shows the icon; the second resumes, and the 100 ms idle lets
        // the resumed playback register.
        activity.findViewById(R.id.center_play).performClick();
        assertFalse(activity.mVideo.isPlaying());
        assertEquals(1f, activity.mPlayImg.getAlpha(), 0f);
        activity.findViewById(R.id.center_play).performClick();
        idleFor(100);
        assertTrue(activity.mVideo.isPlaying());

        // Back before any save must ask first: the dialog shows, playback pauses and the activity
        // is not finishing.
        activity.findViewById(R.id.return_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.video_not_save_tips),
                ((android.widget.TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        assertFalse(activity.mVideo.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveCopiesIntoTheUsersFolderAddsTheDraftRowAndPostsTheCount() throws Exception {
        // Registered before open so no event from the save is missed; the finally block
        // unregisters so later tests do not deliver events to this instance.
        EventBus.getInstance().register(this);
        try {
            PlayRecordMovieActivity activity = open("Wink");
            // The cover is written before the save click, so the save finds it beside the take and
            // copies it too.
            makeCover(video);
            activity.findViewById(R.id.save_layout).performClick();
            File saved = new File(StorageUtil.videoDirPath + File.separator + USER_ID, video.getName());
            MegaTestSupport.await(() -> !draftEvents.isEmpty());

            assertTrue(saved.exists());
            assertEquals(video.length(), saved.length());
            assertTrue(new File(saved.getPath().replace(".mp4", ".jpg")).exists());
            // The event type must be 1026.
            assertEquals(1026, draftEvents.get(0).getType());
            assertTrue(activity.isSaved);
            List<LocalVideoInfo> drafts = LocalVideoDao.findByUserId(USER_ID);
            assertNotNull(drafts);
            LocalVideoInfo row = drafts.get(0);
            // The checkcode is the digest of the saved copy, which has the same bytes as the take.
            assertEquals(FileDigest.hashFile(saved.getPath()), row.checkCode);
            assertEquals("Wink", row.tmpTitle);
            assertEquals("1001", row.tid);
            // Comes from the 2000 ms duration registered with ShadowMediaPlayer in setUp.
            assertEquals("2000", row.duration);

            // saved: back leaves without asking
            activity.onBackPressed();
            // After a save, back finishes at once instead of showing the discard dialog.
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }

    @Test
    public void shareSavesExportsThenOpensTheShareScreen() throws Exception {
        // the title as the recorder sends it: the template's name
        PlayRecordMovieActivity activity = open("Wink");
        makeCover(video);
        // the saved copy's frame size, which the upload sends (a device reads it from the file)
        String saved = StorageUtil.videoDirPath + File.separator + USER_ID + File.separator + video.getName();
        // Registered before the click because the upload reads the frame size from the saved
        // copy's path, not from the temp take.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(saved), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(saved), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        activity.findViewById(R.id.share_layout).performClick();
        MegaTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        // Compared by digest, so only the content of the file passed as video_path must match the
        // saved copy.
        assertEquals(FileDigest.hashFile(saved), FileDigest.hashFile(share.getStringExtra("video_path")));
        assertEquals(saved.replace(".mp4", ".jpg"), share.getStringExtra("video_img_path"));
        // mExporting must be back to false once the share screen has been started.
        assertFalse(activity.mExporting);
        // uploaded: the stand-in holds the take, the row has its share URL, the share screen copies it
        LocalVideoInfo row = LocalVideoDao.findByCheckcode(FileDigest.hashFile(saved));
        assertEquals(video.length(), new File(BackendServer.dataDir(), "media/" + row.vid + ".mp4").length());
        assertTrue(row.shareUrl.startsWith(app.getString(R.string.api_base_url)));
        // The share screen is built from the same intent the activity started, and its copy-link
        // button must put the row's share URL on the clipboard.
        ShareVideoActivity shareScreen = Robolectric.buildActivity(ShareVideoActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.btn_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(row.shareUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedExportShowsTheWarningWhoseCancelBringsTheButtonsBack() throws Exception {
        // no cover beside the take and none can be grabbed here: the upload can't read it and fails
        PlayRecordMovieActivity activity = open("");
        activity.findViewById(R.id.share_layout).performClick();
        // The warning appears after the export fails in the background, so the test waits until it
        // is created and showing.
        MegaTestSupport.await(() -> activity.mWarningDialog != null && activity.mWarningDialog.isShowing());

        Dialog warning = activity.mWarningDialog;
        assertEquals(app.getString(R.string.after_export_failed),
                ((android.widget.TextView) warning.findViewById(R.id.txt_message)).getText().toString());
        assertFalse(activity.mExporting);
        // The play overlay is visible again when the warning is up.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.play_overlay).getVisibility());
        // Cancel must close the warning, hide the progress bar and show the share and save buttons
        // again, without starting the share screen.
        warning.findViewById(R.id.txt_cancel).performClick();
        assertFalse(warning.isShowing());
        assertEquals(android.view.View.GONE, activity.mLeoMediaProgressBar.getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.mShareBtn.getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.mSaveBtn.getVisibility());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }
}
