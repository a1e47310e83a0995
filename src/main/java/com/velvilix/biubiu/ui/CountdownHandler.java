/*
 * Runs a one-second countdown for a RecordCountdownLayout: each message lowers and shows the
 * owner's digit, and once the digit is 1 the owner's listener is told the countdown finished.
 */
package com.velvilix.biubiu.ui;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler
{
    /*
     * Owner
     */
    final RecordCountdownLayout owner;

    // ---------------------------------------------
    // Constructor
    // ---------------------------------------------

    CountdownHandler(RecordCountdownLayout owner)
    {
        super();

        this.owner = owner;
    }

    // ---------------------------------------------
    // Public methods
    // ---------------------------------------------

    @Override
    public final void handleMessage(Message msg)
    {
        // Starting at 3, two messages show 2 and then 1. The next message finds 1, so it calls
        // onCountdownFinished and does not reschedule, which ends the chain.
        if (owner.mCurDigit > 1)
        {
            owner.mCurDigit--;
            owner.mDigitTextView.setText(owner.mCurDigit+ "");
            owner.mHandler.sendEmptyMessageDelayed(1, 1000);
        }
        else
        {
            if(owner.mLinstener != null)
            {
                owner.mLinstener.onCountdownFinished();
            }
        }
    }
}
