/*
 * Auto-focus callback that keeps a reference to a square camera preview and ignores the focus
 * result it receives.
 */
package com.velvilix.biubiu.videorecorder;

import android.hardware.Camera;

final class EmptyAutoFocusCallback implements Camera.AutoFocusCallback {
    final SquareCameraPreview preview;

    EmptyAutoFocusCallback(SquareCameraPreview squarecamerapreview) {
        preview = squarecamerapreview;
    }

    @Override
	public final void onAutoFocus(boolean flag, Camera camera) {
    }
}
