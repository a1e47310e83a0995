/*
 * Runnable posted by grabFrame, so captureFrame runs on the grabber's handler thread with the
 * requested frame time.
 */
package com.velvilix.framegrab;

final class GrabTask implements Runnable {
    final FrameGrabber owner;
    final long timestamp;

    GrabTask(FrameGrabber frameGrabber, long frameTime) {
        super();
        this.owner = frameGrabber;
        this.timestamp = frameTime;
    }

    @Override
    public final void run() {
        this.owner.captureFrame(this.timestamp);
    }
}
