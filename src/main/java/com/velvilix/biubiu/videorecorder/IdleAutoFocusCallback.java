/*
 * Auto-focus callback that holds a square camera preview; its onAutoFocus ignores both the result
 * and the camera.
 */
package com.velvilix.biubiu.videorecorder;

import android.hardware.Camera;

final class IdleAutoFocusCallback implements Camera.AutoFocusCallback {
    final SquareCameraPreview preview;

    IdleAutoFocusCallback(SquareCameraPreview s) {
        preview = s;
    }

    @Override
	public final void onAutoFocus(boolean flag, Camera camera) {
    }
}
