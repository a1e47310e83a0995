package com.velvilix.biubiu.face;

import com.cv.faceapi.CvFace106;
import com.cv.faceapi.CvFaceMultiTrack106;

/**
 * The recorder's face tracker: runs the face SDK's tracker on each NV21 preview frame and hands the
 * faces, with the frame they came from, to the listener (CameraSurfaceRenderer).
 */
public final class FaceTracker {
    private final CvFaceMultiTrack106 tracker;
    private final FrameInfo frameInfo;
    private final FaceDataListener listener;

    /**
     * @param width    camera preview width (unrotated)
     * @param height   camera preview height (unrotated)
     * @param flipMode 1 when the camera mirrors its image (front camera), else 0
     */
    public FaceTracker(int width, int height, int flipMode, FaceDataListener listener) {
        this.tracker = new CvFaceMultiTrack106();
        this.frameInfo = new FrameInfo(width, height, flipMode);
        this.listener = listener;
    }

    public final void onPreviewFrame(byte[] frame) {
        CvFace106[] faces = tracker.track(frame, frameInfo.getWidth(), frameInfo.getHeight());
        listener.onFacesDetected(frameInfo, faces);
    }

    /**
     * Forgets the faces tracked so far, e.g. after a camera switch.
     */
    public final void reset() {
        tracker.reset();
    }
}
