/*
 * Posted two seconds after a stop. If the encoder still has an input surface, it releases the
 * encoder, reports false to the callback handler and sends code 5 to end the encoder thread's
 * loop.
 */
package com.velvilix.biubiu.videorecorder;

final class EncoderTimeoutTask implements Runnable {
    final TextureMovieEncoder encoder;

    EncoderTimeoutTask(TextureMovieEncoder textureMovieEncoder) {
        encoder = textureMovieEncoder;
    }

    @Override
    public final void run() {
        // releaseEncoder nulls inputSurface, so a stop that has already completed makes this a
        // no-op.
        if (encoder.inputSurface != null) {
            encoder.releaseEncoder();
            if (encoder.callbackHandler != null)
                encoder.callbackHandler.sendMessage(encoder.callbackHandler.obtainMessage(1, Boolean.valueOf(false)));
            if (encoder.handler != null) {
                encoder.handler.sendMessage(encoder.handler.obtainMessage(5));
            }
        }
    }
}
