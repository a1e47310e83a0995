package com.velvilix.biubiu.media;

/**
 * What a ProcessMediaPlayer reports while it plays: its state changes, the duration (max) and the
 * position (current), both in ms.
 */
public interface PlayerCallback {

    void onCompletion();

    void onStatus(int status);

    void setCurrentProcess(float process);

    void setMaxProcess(float process);
}
