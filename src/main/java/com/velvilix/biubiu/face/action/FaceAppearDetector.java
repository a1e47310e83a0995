/*
 * Reports a face appearing. By default it fires only on a frame with a face after one without, or
 * after reset or finish. With setState(1) it fires on every frame that has a face.
 */
package com.velvilix.biubiu.face.action;

import com.velvilix.biubiu.face.FaceFrame;

public final class FaceAppearDetector extends FaceActionDetector {
    private int result;
    private int lastResult = -1;

    @Override
    public final void reset() {
        this.lastResult = -1;
    }

    @Override
    public final boolean detect(FaceFrame faceFrame) {
        if ((faceFrame != null) && (!faceFrame.isEmpty())) {
            result = 1;
        } else {
            result = -1;
        }

        if (state == 1) {
            if (result == 1) {
                return true;
            }
        } else {
            // lastResult starts at -1, so the very first non-empty frame fires.
            if ((result == 1) && (lastResult == -1)) {
                lastResult = result;
                return true;
            }
            lastResult = result;
        }

        return false;
    }

    @Override
    public final void finish() {
        lastResult = -1;
    }
}
