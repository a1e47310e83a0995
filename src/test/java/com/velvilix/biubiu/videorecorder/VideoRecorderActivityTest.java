/*
 * Each test registers a back camera (id 0, orientation 90) and a front camera (id 1, orientation
 * 270), then opens VideoRecorderActivity for template 1001 and waits until currentTemplate is set.
 * GL work runs on the preview's event queue through runOnGl, which blocks until the queued task
 * has finished. The GL10 passed to the renderer is a proxy that answers String-returning calls
 * with "Robolectric" and everything else with null. waitFor polls a condition and idles the main
 * looper in between, for at most 20 s. The tests cover template download, preview size, filter
 * choice, the countdown, muxing a finished take into playback, and discarding a take.
 */
package com.velvilix.biubiu.videorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.ui.RecorderStatus;
import com.velvilix.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * The recorder, opened as the template detail screen opens it (template_id of the sample template
 * 1001). Robolectric's GLSurfaceView has no EGL surface, so the tests play the GL thread's part:
 * they call the renderer's onSurfaceCreated/onSurfaceChanged/onDrawFrame on that thread, as
 * GLSurfaceView does on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderActivityTest {
    private static final String TEMPLATE_ID = "1001";

    private ActivityController<VideoRecorderActivity> controller;
    private VideoRecorderActivity activity;
    /**
     * Methods returning a primitive would get null and fail when unboxed, so the renderer paths
     * these tests call must only use void or String-returning GL10 methods.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "Robolectric" : null);

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Opens the recorder as the template detail screen does, and waits for TemplateLoadTask.
     */
    private void open() throws Exception {
        // The flag mirrors how the template detail screen starts the recorder.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VideoRecorderActivity.class);
        intent.putExtra("template_id", TEMPLATE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup();
        activity = controller.get();
        // The template loads off the main thread, so waitFor both sleeps and idles the looper
        // until it arrives.
        waitFor(() -> activity.currentTemplate != null);
    }

    /**
     * The sample template, as the download leaves it unzipped in the template folder.
     */
    private static void unzipTemplate() throws IOException {
        // Copying the template first makes the activity load it locally, so no download is needed.
        File template = new File(StorageUtil.getTemplateDirPath(), TEMPLATE_ID);
        copyDir(new File("stubs/data/templates/" + TEMPLATE_ID), template);
        // Registers the template music as 60000 ms long so MediaPlayer can prepare it in
        // Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(template, TEMPLATE_ID + ".m4a").getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // pause, stop, destroy in lifecycle order, which releases the camera before the next
            // test's setUp.
            controller.pause().stop().destroy();
        }
        // Clears the two cameras that setUp registers, since ShadowCamera keeps them between
        // tests.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void missingTemplateIsDownloadedThenLoaded() throws Exception {
        // the template list as the TEMPLATE tab left it in its cache
        Application app = RuntimeEnvironment.getApplication();
        // Only this test starts the server, because only here must the template be fetched.
        BackendServer.start(app.getString(R.string.api_base_url));
        // The list is fetched over HTTP and stored under the file name of the JSON cache path,
        // where the activity looks up the template's download entry.
        HttpURLConnection list = (HttpURLConnection) new URL(ApiUrls.TEMPLATE_LIST_URL).openConnection();
        byte[] json = BackendServer.readAll(list.getInputStream());
        StorageUtil.writeCacheFile(new File(StorageUtil.getJsonCachePath()).getName(), new String(json, "UTF-8"));
        File template = new File(StorageUtil.getTemplateDirPath(), TEMPLATE_ID);
        // Precondition: the template folder is absent, so open() can only succeed by downloading
        // and unpacking it.
        assertTrue(!template.exists());

        open();
        assertTrue(new File(template, TEMPLATE_ID + ".config").exists());
        assertEquals(RecorderStatus.IDLE, activity.recordButton.getStatus());
        // The name comes from the fetched list or the unpacked template, showing the downloaded
        // template was loaded.
        assertEquals("Sky Hearts", activity.templateInfo.name);
    }

    @Test
    public void previewStartsOnTheCameraWithItsPreviewSize() throws Exception {
        unzipTemplate();
        open();
        Camera camera = activity.camera;
        assertNotNull(camera);
        // Creates the surface and sizes it 720x1280 on the GL thread, which is when the preview is
        // started.
        surfaceCreated();
        idleMain();

        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the camera's supported size nearest 1280x720 is applied, and the renderer takes it
        assertEquals(640, size.width);
        assertEquals(480, size.height);
        // The renderer's preview size fields are private and read by reflection.
        assertEquals(640, intField(activity.renderer, "previewWidth"));
        assertEquals(480, intField(activity.renderer, "previewHeight"));
        // frames come back into the camera's callback buffer
        int buffers = shadowCamera.getAddedCallbackBuffers().size();
        shadowCamera.invokePreviewCallback(activity.previewBuffer);
        assertEquals(buffers + 1, shadowCamera.getAddedCallbackBuffers().size());
        assertTrue(shadowCamera.getAddedCallbackBuffers().get(buffers) == activity.previewBuffer);
    }

    @Test
    public void chosenFilterIsStoredAndPassedToTheRenderer() throws Exception {
        unzipTemplate();
        open();
        surfaceCreated();
        idleMain();
        activity.filterButton.performClick();
        idleMain();
        // filterController is private to the activity and read by reflection.
        PopupWindow popup = ((FilterPopupController) field(activity, "filterController")).mPopupWindow;
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(0x7f0b0109);
        // Measuring at 1080 wide and up to 400 high, then laying out, makes the RecyclerView bind
        // holders; findViewHolderForAdapterPosition(3) returns null for a position that was not
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // An empty GL task; because the queue runs in order, any filter change the click queued
        // has run before this returns.
        runOnGl(() -> { });

        // The choice is stored in AccountManager and copied to the renderer's targetFilter.
        assertEquals(3, AccountManager.getInstance(activity).getCameraFilter());
        assertEquals(3, intField(activity.renderer, "targetFilter"));
    }

    @Test
    public void countdownEndsInTheRecordingState() throws Exception {
        unzipTemplate();
        open();
        surfaceCreated();
        idleMain();
        activity.recordButton.performClick();
        // The countdown shows at once on click, and 3500 ms of looper time is enough for it to
        // end.
        assertEquals(View.VISIBLE, activity.countdownLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.INVISIBLE, activity.countdownLayout.getVisibility());
        assertEquals(RecorderStatus.RECORDING, activity.recordButton.getStatus());

        // the next frame starts the encoder, which reports back with msg 2
        drawFrame();
        // recordSaved goes false once the encoder's start report has been handled on the main
        // thread.
        waitFor(() -> !activity.recordSaved);
        assertTrue(encoder().isRecording());
    }

    @Test
    public void finishedTakeIsMuxedWithTheMusicAndOpensPlayback() throws Exception {
        startTake();

        // the template's length runs out: the encoder stops on the next frame and reports msg 1,
        // which hands the take to MixMuxService
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.currentTemplate.frameRate));
        drawFrame();
        waitFor(() -> activity.recordSaved);
        // Takes the MixMuxService intent off the shadow application's queue of started services.
        Intent mux = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MixMuxService.class.getName(), mux.getComponent().getClassName());

        // Surface-input MediaCodec gives no samples here: the take's video track is put in the
        // extractor, as is the music's audio track.
        String take = VideoRecorderActivity.outputPath;
        String music = activity.currentTemplate.musicPath;
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(take),
                MediaFormat.createVideoFormat("video/avc", 540, 960), new byte[]{0, 0, 0, 1, 9, 9, 9, 9});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[]{1, 2, 3, 4});
        // Robolectric creates the service and the test calls onHandleIntent directly, so muxing
        // runs on the test thread.
        MixMuxService service = Robolectric.buildService(MixMuxService.class, mux).create().get();
        service.onHandleIntent(mux);
        idleMain();

        // Exactly one video_*.mp4 must come out of the mux, and the raw take must be deleted
        // afterwards.
        File[] muxed = new File(StorageUtil.getTempDirPath()).listFiles((dir, name) -> name.startsWith("video_") && name.endsWith(".mp4"));
        assertEquals(1, muxed.length);
        assertTrue(muxed[0].length() > 0);
        assertTrue(!new File(take).exists());

        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velvilix.biubiu.videorecorder.PlayRecordMovieActivity", playback.getComponent().getClassName());
        // The playback intent carries the muxed file, the template id and a title.
        assertEquals(muxed[0].getPath(), playback.getStringExtra("video"));
        assertEquals(TEMPLATE_ID, playback.getStringExtra("template_id"));
        assertNotNull(playback.getStringExtra("title"));
    }

    @Test
    public void rerecordFromTheExitDialogDropsTheTake() throws Exception {
        startTake();

        // Back during a take shows the exit dialog; confirm is the re-record choice.
        activity.onBackPressed();
        assertTrue(activity.exitDialog.isShowing());
        activity.exitDialog.findViewById(R.id.txt_confirm).performClick();
        idleMain();
        // the encoder stops on the next frame; its stop message is swallowed, so nothing is muxed
        TextureMovieEncoder encoder = encoder();
        drawFrame();
        waitFor(() -> !encoder.isRecording());
        // Real time for the encoder thread to post its stop message, then an idle to handle it; it
        // must start no MixMuxService.
        Thread.sleep(1500);
        idleMain();
        assertTrue(!activity.exitDialog.isShowing());
        assertTrue(activity.paused);
        assertEquals(RecorderStatus.IDLE, activity.recordButton.getStatus());
        assertTrue(activity.recordButton.isEnabled());
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedService());
        // A re-record must not count as cancelling the recorder.
        assertTrue(!activity.cancelled);

        // the next take starts unpaused
        activity.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // The pause set by the discard must be lifted when the next countdown ends.
        assertTrue(!activity.paused);
    }

    /** A take of the unzipped template: recording once the countdown ends and the encoder reports back. */
    private void startTake() throws Exception {
        // Same steps as the countdown test, ending with the encoder recording and recordSaved
        // false.
        unzipTemplate();
        open();
        surfaceCreated();
        idleMain();
        activity.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        drawFrame();
        waitFor(() -> !activity.recordSaved);
    }

    private TextureMovieEncoder encoder() throws Exception {
        // encoder is private to the activity, so it is reached by reflection.
        Field f = VideoRecorderActivity.class.getDeclaredField("encoder");
        f.setAccessible(true);
        return (TextureMovieEncoder) f.get(activity);
    }

    private void surfaceCreated() throws InterruptedException {
        runOnGl(() -> {
            activity.renderer.onSurfaceCreated(gl, null);
            activity.renderer.onSurfaceChanged(gl, 720, 1280);
        });
    }

    private void drawFrame() throws InterruptedException {
        runOnGl(() -> activity.renderer.onDrawFrame(gl));
    }

    /**
     * The latch is counted down in finally, so an exception in r still releases the test thread.
     * That exception stays on the GL thread, and a task still running after 10 s fails the
     * assertion.
     */
    private void runOnGl(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        activity.cameraPreview.queueEvent(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // A 20 s deadline; each pass sleeps 20 ms for background threads, then runs what they
        // posted to the paused main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            idleMain();
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's exact class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int intField(Object o, String name) throws Exception {
        // getInt works only on an int field, or one that widens to int.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /**
     * Same non-overwriting recursive copy as in the face tracking test: an already unpacked
     * template keeps its files.
     */
    private static void copyDir(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copyDir(f, target);
            } else if (!target.exists()) {
                Files.copy(f.toPath(), target.toPath());
            }
        }
    }
}
