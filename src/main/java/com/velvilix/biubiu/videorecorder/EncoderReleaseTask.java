/*
 * Releases the encoder on whatever thread runs it, then reports false to the callback handler when
 * one is set. stopRecording uses it when the stop message cannot be queued.
 */
package com.velvilix.biubiu.videorecorder;

final class EncoderReleaseTask implements Runnable {
    final TextureMovieEncoder encoder;

    EncoderReleaseTask(TextureMovieEncoder textureMovieEncoder) {
        encoder = textureMovieEncoder;
    }

    @Override
    public final void run() {
        encoder.releaseEncoder();
        if (encoder.callbackHandler != null)
            encoder.callbackHandler.sendMessage(encoder.callbackHandler.obtainMessage(1, Boolean.valueOf(false)));
    }
}
