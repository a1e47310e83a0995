/*
 * Bundles the output file, input and output sizes, bit rate and shared EGL context that the
 * encoder thread reads when a recording starts.
 */
package com.velvilix.biubiu.videorecorder;

import android.opengl.EGLContext;

import java.io.File;

public final class EncoderConfig {

    final int bitRate;
    final EGLContext eglContext;
    final File outputFile;
    int outputHeight;
    int outputWidth;
    int inputHeight;
    int inputWidth;

    /**
     * Parameter order puts height before width, for input and output alike.
     */
    public EncoderConfig(File file, int inHeight, int inWidth, int outHeight, int outWidth, EGLContext egl14ctx) {
        outputFile = file;
        outputHeight = outHeight;
        outputWidth = outWidth;
        inputHeight = inHeight;
        inputWidth = inWidth;
        // The bit rate is fixed here rather than taken from the caller.
        bitRate = 0x100000;
        eglContext = egl14ctx;
    }

    @Override
    public final String toString() {
        StringBuilder stringbuilder = new StringBuilder("EncoderConfig: ");
        // Prints height before width, so a 480-high, 640-wide output shows as 480x640.
        stringbuilder.append(outputHeight).append("x").append(outputWidth);
        stringbuilder.append(" @").append(bitRate);
        stringbuilder.append(" to '").append(outputFile.toString()).append("' ctxt=").append(eglContext);
        return stringbuilder.toString();
    }
}
