package com.velvilix.biubiu.gles.core;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on a Surface, such as a video encoder's input surface. Frames drawn here
 * reach the Surface on swapBuffers.
 */
public final class WindowSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        this.eglCore = eglCore;
        this.surface = surface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public final void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public final boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public final void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    /**
     * Drops the EGL surface but keeps the Surface, so recreate can build a new one on it.
     */
    public final void releaseEglSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * Builds the EGL surface again on the same Surface, for a new EglCore (after the preview's
     * context changed). releaseEglSurface must have run on the old core.
     */
    public final void recreate(EglCore newEglCore) {
        eglCore = newEglCore;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    /**
     * Drops the EGL surface and the Surface.
     */
    public final void release() {
        releaseEglSurface();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
