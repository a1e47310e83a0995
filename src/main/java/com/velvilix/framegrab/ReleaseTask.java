/*
 * Posted by stop: on the handler thread it releases the renderer, then quits that thread's looper.
 */
package com.velvilix.framegrab;

final class ReleaseTask implements Runnable {
    final FrameGrabber owner;

    ReleaseTask(FrameGrabber frameGrabber) {
        this.owner = frameGrabber;
    }

    @Override
    public final void run() {
        this.owner.renderer.release();
        this.owner.thread.quit();
    }
}
