/*
 * Turns a decoded image into a Bitmap and ends the grab. On the frame callback it has the shared
 * renderer draw the external texture and reads the framebuffer back as RGBA. It stores the Bitmap
 * in the grabber's frame and wakes the thread blocked in grabFrame. Then it stops the encoder and
 * releases the texture and surface it was given.
 */
package com.velvilix.framegrab;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
    final FrameGrabber owner;
    final SurfaceTexture texture;
    final int textureId;
    final Encoder encoder;
    final Surface surface;

    FrameListener(FrameGrabber frameGrabber, SurfaceTexture videoTexture, int textureId, Encoder encoder, Surface surface) {
        this.owner = frameGrabber;
        this.texture = videoTexture;
        this.textureId = textureId;
        this.encoder = encoder;
        this.surface = surface;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        Log.i("FrameGrabber", "onFrameAvailable");
        this.owner.renderer.draw(this.texture, this.textureId);
        FrameGrabber video = this.owner;
        int width = video.width;
        int height = video.height;
        // Four bytes per RGBA pixel: 8,294,400 bytes at the default 1920x1080, and 2,073,600 at
        // the 540x960 preview size.
        ByteBuffer mPixelBuffer = ByteBuffer.allocateDirect(width * 4 * height);
        ((Buffer) mPixelBuffer).position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ((Buffer) mPixelBuffer).position(0);
        result.copyPixelsFromBuffer(mPixelBuffer);
        // Assigned before notify so grabFrame returns this Bitmap once it reacquires lock.
        video.frame = result;

        synchronized (this.owner.lock) {
            this.owner.lock.notify();
        }
        this.encoder.stop();
        this.texture.release();
        this.surface.release();
    }
}
