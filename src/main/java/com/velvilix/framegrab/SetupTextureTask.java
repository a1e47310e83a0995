/*
 * On the handler thread, builds a SurfaceTexture from textureTarget and gives it to the renderer.
 */
package com.velvilix.framegrab;

import android.graphics.SurfaceTexture;

final class SetupTextureTask implements Runnable {
    final FrameGrabber owner;

    SetupTextureTask(FrameGrabber frameGrabber) {
        this.owner = frameGrabber;
    }

    @Override
    public final void run() {
        SurfaceTexture inputSurfaceTexture = new SurfaceTexture(this.owner.textureTarget);
        // The size is read when the task runs, so calling setPreviewSize before setupTexture
        // yields 540x960 buffers.
        inputSurfaceTexture.setDefaultBufferSize(this.owner.width, this.owner.height);
        this.owner.renderer.setup(inputSurfaceTexture);
    }
}
