/*
 * Drains every pending EGL error and logs each one in hex with the caller's message. If any were
 * found, it throws once.
 */
package com.velvilix.framegrab;

import android.opengl.EGL14;
import android.util.Log;

public final class GlUtils {
    public static void checkEglError(String msg) {
        boolean failed = false;
        int error;
        while ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e("TAG", msg + ": EGL error: 0x" + Integer.toHexString(error));
            failed = true;
        }
        if (failed) {
            throw new RuntimeException("EGL error encountered (see log)");
        }
    }
}
