/*
 * Abstract countdown that calls onTick at a fixed interval and onFinish when time runs out, with
 * pause and resume. start fixes a deadline on the elapsedRealtime clock and posts message 1 to a
 * TimerHandler. The handler reads stopTimeMillis, cancelled and paused under this object's lock
 * and reposts itself. The handler is built with no Looper argument, so callbacks run on the
 * creating thread, which must have a Looper.
 */
package com.velvilix.biubiu.log;

import android.os.Handler;
import android.os.SystemClock;

public abstract class TickCountdown {
    private final long millisInFuture;
    final long countdownInterval;

    long stopTimeMillis;
    boolean cancelled = false;
    boolean paused = false;
    private long pauseTimeMillis;

    // handles counting down
    private Handler handler = new TimerHandler(this);

    public TickCountdown(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(1);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized TickCountdown start() {
        this.cancelled = false;
        // A zero or negative duration calls onFinish at once, on the caller's thread, with no
        // tick.
        if (this.millisInFuture <= 0) {
            this.onFinish();
        }
        else {
            this.stopTimeMillis = SystemClock.elapsedRealtime() + this.millisInFuture;
            this.handler.sendMessage(this.handler.obtainMessage(1));
        }
        return this;
    }

    public final void pause(){
        this.paused = true;
        this.pauseTimeMillis = SystemClock.elapsedRealtime();
    }

    public final void resume(){
        this.paused = false;
        // Pushes the deadline back by the time spent paused: pausing at 5000 ms and resuming at
        // 8000 ms adds 3000 ms. pause must come first for pauseTimeMillis to hold a valid time.
        this.stopTimeMillis += (SystemClock.elapsedRealtime() - this.pauseTimeMillis);
        this.handler.removeMessages(1);
        this.handler.sendMessage(this.handler.obtainMessage(1));
    }
}
