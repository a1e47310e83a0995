/*
 * Wraps the lifecycle calls of the platform MediaPlayer so each one updates mState after the super
 * call returns, and setState forwards real changes to the callback and starts or stops progress
 * polling. The constructor takes over the base prepared and completion listeners. A caller's
 * prepared listener is kept aside and runs after the state has become PREPARED and the duration
 * has been reported. Polling and the handler use the main looper.
 */
package com.velvilix.biubiu.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * A MediaPlayer that keeps its PlayerState and reports it, the duration and the playing position
 * (every PROGRESS_INTERVAL ms while playing) to one PlayerCallback.
 */
public class ProcessMediaPlayer extends MediaPlayer {

    private static final long PROGRESS_INTERVAL = 200;

    private int mState = PlayerState.IDLE;
    private PlayerCallback mCallback;
    private OnPreparedListener mPreparedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every PROGRESS_INTERVAL while the state is PLAYING. setState removes it on
     * any change, and the PLAYING check stops a run that was already dequeued.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mState == PlayerState.PLAYING) {
                if (mCallback != null) {
                    mCallback.setCurrentProcess(getCurrentPosition());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ProcessMediaPlayer() {
        super();
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(PlayerState.PREPARED);
                if (mCallback != null) {
                    mCallback.setMaxProcess(getDuration());
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mp);
                }
            }
        });
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayerState.STOPPED);
                if (mCallback != null) {
                    mCallback.onCompletion();
                }
            }
        });
    }

    public void setPlayerCallback(PlayerCallback callback) {
        mCallback = callback;
    }

    public int getState() {
        return mState;
    }

    /**
     * Repeated states are ignored, so onStatus fires only on a change. For example, calling
     * start() twice posts one progress task and reports PLAYING once. Any change removes the
     * pending task first, so pause, stop or completion halts the position updates.
     */
    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mHandler.removeCallbacks(mProgressTask);
        if (state == PlayerState.PLAYING) {
            mHandler.post(mProgressTask);
        }
        if (mCallback != null) {
            mCallback.onStatus(state);
        }
    }

    /**
     * Called by the prepared listener above, after the state is PREPARED.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        setState(PlayerState.LOADING);
    }

    /**
     * As in the other overrides, the state changes only after the super call returns, so an
     * exception from MediaPlayer leaves mState and the callback untouched.
     */
    @Override
    public void start() {
        super.start();
        setState(PlayerState.PLAYING);
    }

    @Override
    public void pause() {
        super.pause();
        setState(PlayerState.PAUSED);
    }

    @Override
    public void stop() {
        super.stop();
        setState(PlayerState.STOPPED);
    }

    @Override
    public void reset() {
        super.reset();
        setState(PlayerState.IDLE);
    }

    /**
     * The state goes to STOPPED before super.release, so the callback still gets onStatus(STOPPED)
     * and the progress task is removed. The callback is dropped only afterwards.
     */
    @Override
    public void release() {
        setState(PlayerState.STOPPED);
        super.release();
        mCallback = null;
    }
}
