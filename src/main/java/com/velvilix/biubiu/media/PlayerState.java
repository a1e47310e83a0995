package com.velvilix.biubiu.media;

/**
 * The states of a ProcessMediaPlayer, as getState() returns them and PlayerCallback.onStatus
 * reports them.
 */
public final class PlayerState {
    public static final int IDLE = 0;
    /** prepareAsync was called and the source is not ready yet */
    public static final int LOADING = 1;
    public static final int PREPARED = 2;
    public static final int PLAYING = 3;
    public static final int PAUSED = 4;
    /** stopped, played to the end, or released */
    public static final int STOPPED = 5;

    private PlayerState() {
    }
}
