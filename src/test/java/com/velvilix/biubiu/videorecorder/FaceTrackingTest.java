/*
 * Builds VideoRecorderActivity with a back camera at orientation 90 and the sample template 1001
 * copied into the template folder. It then pushes a hand-made NV21 preview frame through the
 * Robolectric camera shadow and reads the renderer's private faceDataFirst slot by reflection. A
 * frame with a bright block must give a rotated face rectangle, 38 landmarks and 106 points. A
 * second, uniform frame must leave that same FaceFrame object empty, so the slot is cleared in
 * place rather than swapped for a new object. tearDown destroys the activity and clears the
 * registered cameras.
 */
package com.velvilix.biubiu.videorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A camera preview frame goes through PreviewFrameCallback to the face tracker (the SDK stand-in:
 * the face is where the luminance differs from the frame's corner) and into the renderer's first
 * FaceFrame slot, rotated upright (back camera, orientation 90).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTrackingTest {
    /**
     * Kept in a field so tearDown can destroy the activity even when an assertion fails; it stays
     * null if the test fails before the activity is built.
     */
    private ActivityController<VideoRecorderActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // ShadowCamera keeps its camera info between tests, so clearing it lets the next test
        // register id 0 again from an empty list.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewFrameWithAFaceFillsTheFirstFaceSlot() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 90 is what makes the expected rectangle below a rotation of the bright
        // block, not a copy of it.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // copyDir skips files that already exist, so running this after another test that unpacked
        // the template leaves those files as they are.
        copyDir(new File("stubs/data/templates/1001"), new File(StorageUtil.getTemplateDirPath(), "1001"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VideoRecorderActivity.class).putExtra("template_id", "1001");
        controller = Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup();
        VideoRecorderActivity activity = controller.get();
        // The frame is sized from the activity's own preview size, so the buffer length matches
        // whatever size the activity chose.
        int width = activity.previewWidth;
        int height = activity.previewHeight;

        // NV21: a dark Y plane with a bright block at x 200..279, y 120..259
        byte[] frame = new byte[width * height * 3 / 2];
        // Only the Y plane (the first width*height bytes) is filled. The trailing width*height/2
        // chroma bytes stay 0; for example, 640x480 gives 307200 Y bytes plus 153600 chroma bytes,
        // 460800 in all.
        Arrays.fill(frame, 0, width * height, (byte) 16);
        for (int y = 120; y < 260; y++) {
            // Each row y from 120 to 259 gets columns 200 to 279, a block 80 pixels wide and 140
            // tall.
            Arrays.fill(frame, y * width + 200, y * width + 280, (byte) 200);
        }
        shadowOf(activity.camera).invokePreviewCallback(frame);
        // Runs anything the callback posted to the main looper before the slot is read.
        shadowOf(Looper.getMainLooper()).idle();

        FaceFrame face = faceSlot(activity.renderer);
        // The rotation maps the frame's y range 120..260 to left and right as height-260 and
        // height-120, and its x range 200..280 to top and bottom. At a 480 high preview that is
        // Rect(220, 200, 360, 280).
        assertEquals(new Rect(height - 260, 200, height - 120, 280), face.faceRect);
        assertEquals(38, face.landmarks.size());
        assertEquals(106, face.allPoints.size());
        // Landmark 24 must be one of the 106 points, so the landmarks are picked from allPoints.
        assertTrue(face.allPoints.contains(face.landmarks.get(24)));

        // a uniform frame holds no face: the slot is emptied
        Arrays.fill(frame, 0, width * height, (byte) 16);
        // Checked without idling the looper and on the object read earlier, so the callback itself
        // must empty the existing FaceFrame.
        shadowOf(activity.camera).invokePreviewCallback(frame);
        assertTrue(face.isEmpty());
    }

    /**
     * faceDataFirst is reached by reflection; renaming that field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static FaceFrame faceSlot(CameraSurfaceRenderer renderer) throws Exception {
        Field f = CameraSurfaceRenderer.class.getDeclaredField("faceDataFirst");
        f.setAccessible(true);
        return (FaceFrame) f.get(renderer);
    }

    /**
     * Recursive copy that never overwrites. Without the exists check, Files.copy would throw
     * FileAlreadyExistsException on a second run; a missing source folder makes listFiles return
     * null and the loop fail.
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
