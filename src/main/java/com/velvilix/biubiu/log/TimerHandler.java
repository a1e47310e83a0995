/*
 * Drives a TickCountdown by handling message 1: each message either finishes the countdown, waits
 * out a final partial interval, or ticks and schedules the next message. If the owner is paused or
 * cancelled, the message does nothing and posts no successor, which stops the chain until resume
 * or start posts a new one.
 */
package com.velvilix.biubiu.log;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler
{
    final TickCountdown owner;

    TimerHandler(TickCountdown countdown1)
    {
        super();
        owner = countdown1;
    }

    @Override
    public final void handleMessage(Message message)
    {
    	synchronized (owner)
        {
            if(!owner.cancelled && !owner.paused)
            {
                long millisLeft = owner.stopTimeMillis - SystemClock.elapsedRealtime();
                if(millisLeft <= 0L)
                    owner.onFinish();
                else
                if(millisLeft < owner.countdownInterval)
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                else
                {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    owner.onTick(millisLeft);
                    // skip intervals already used up by onTick
                    long delay;
                    // With an interval of 1000 ms and an onTick that takes 2500 ms, delay goes
                    // from -1500 to -500 to 500, so the next message comes 500 ms later and stays
                    // on the interval grid.
                    for(delay = (lastTickStart + owner.countdownInterval) - SystemClock.elapsedRealtime(); delay < 0L; delay += owner.countdownInterval);
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
            return;
        }
    }
}
