package com.velvilix.biubiu.face;

/**
 * Receives the tracker's result for each preview frame: frameInfo is a FrameInfo and faces a
 * CvFace106[], empty when no face was found.
 */
public interface FaceDataListener {
    void onFacesDetected(Object frameInfo, Object[] faces);
}
