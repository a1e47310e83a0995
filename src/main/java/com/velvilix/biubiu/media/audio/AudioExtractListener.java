package com.velvilix.biubiu.media.audio;

/**
 * Told by MediaProcessor how the audio for a recording came out.
 */
public interface AudioExtractListener {
    void onFailed();

    /**
     * audioPath is an audio-only file, ready to be muxed into the video.
     */
    void onExtracted(String audioPath);
}
