/*
 * Grabs one video frame as a Bitmap, doing all GL and encoder work on a private handler thread.
 * The caller sets a source path, can call setPreviewSize, and calls setupTexture to prepare the
 * shared renderer. grabFrame then posts a GrabTask and blocks on lock. It wakes when
 * captureFrame's failure path or FrameListener stores frame and notifies. width and height set the
 * readback size. stop posts a ReleaseTask that quits the thread.
 */
package com.velvilix.framegrab;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.velvilix.biubiu.texture.util.GlTracer;

public final class FrameGrabber {

    final static int MAX_WIDTH = 1920;
    final static int MAX_HEIGHT = 1080;
    private final static int INVALID_WIDTH_HEIGHT = -1;
    HandlerThread thread = null;
    private Handler handler = null;
    int textureTarget = 10001;
    int width = MAX_WIDTH;
    int height = MAX_HEIGHT;
    private String sourcePath = null;
    /**
     * Monitor shared by grabFrame and the handler thread; frame is written before each notify so
     * the woken caller reads the new value.
     */
    Object lock = new Object();
    Bitmap frame = null;
    Renderer renderer = null;

    public FrameGrabber() {
        this.renderer = new Renderer();
        this.thread = new HandlerThread("FrameGrabber");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    public final Bitmap grabFrame(long frameTime) {
        // A null or empty source throws before anything is posted.
        if (this.sourcePath == null || this.sourcePath.isEmpty()) {
            throw new RuntimeException("Illegal State");
        }
        // Blocks until the handler thread has delivered a frame or given up
        synchronized (lock) {
            // Posting while holding lock keeps the handoff intact: the handler's notify needs the
            // same monitor, so it cannot run until wait has released it, and the wakeup cannot be
            // lost.
            this.handler.post(new GrabTask(this, frameTime));
            try {
                lock.wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; a frame delivered later still lands in frame, but
                // this call has already returned null.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        // This is null when encoding failed or the wait was interrupted.
        return frame;
    }

    public final void setPreviewSize() {
        this.width = 540;
        this.height = 960;
    }

    public final void setSource(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public final void setupTexture() {
        this.handler.post(new SetupTextureTask(this));
    }

    public final void captureFrame(long frameTime) {
        // Stays -1 if glGenTextures gives no positive name, and that value is then passed to
        // SurfaceTexture.
        int textureID = INVALID_WIDTH_HEIGHT;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        if (textures[0] > 0) {
            textureID = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
            GlTracer.checkGlError("glBindTexture textureID");
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GlTracer.checkGlError("glTexParameter");
        }
        SurfaceTexture videoTexture = new SurfaceTexture(textureID);
        Surface encoderInput = new Surface(videoTexture);
        Encoder encoder = new Encoder(this.sourcePath, encoderInput);
        // The listener is attached before encode runs, so it is in place when a frame arrives; on
        // success it releases this surface and texture itself.
        videoTexture.setOnFrameAvailableListener(new FrameListener(this, videoTexture, textureID, encoder, encoderInput));
        // On failure this path releases both objects and wakes grabFrame with a null frame.
        if (!encoder.encode(frameTime)) {
            encoderInput.release();
            videoTexture.release();
            this.frame = null;
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public final void stop() {
        this.handler.post(new ReleaseTask(this));
    }
}
