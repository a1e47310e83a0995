/*
 * Shows a countdown digit that starts at 3 and drives it through CountdownHandler by posting MSG.
 * startCountdown resets the digit and listener, then schedules the first tick one second later.
 * The digit view is looked up in onFinishInflate, so the countdown methods work only after
 * inflation.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;

public class RecordCountdownLayout extends RelativeLayout {
  private static final String TAG = "RecordCountdownLayout";

  private static final int MSG = 1;

  /**
   * Digit currently shown; resetCountdown puts it back to 3.
   */
  int mCurDigit = 3;

  TextView mDigitTextView;
  CountdownListener mLinstener;

  Handler mHandler = new CountdownHandler(this);

  public RecordCountdownLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RecordCountdownLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    mDigitTextView = (TextView) findViewById(R.id.countdown_digit);
    super.onFinishInflate();
  }

  /**
   * Clears the listener and any pending MSG so a tick left from an earlier run cannot reach the
   * next one.
   */
  public void resetCountdown() {
    mLinstener = null;
    mCurDigit = 3;
    mDigitTextView.setText("" + mCurDigit);
    mHandler.removeMessages(MSG);
  }

  /**
   * Resetting first means a second call never leaves two ticks queued; the first tick arrives
   * after 1000 ms.
   */
  public void startCountdown(CountdownListener listener) {
    resetCountdown();
    mLinstener = listener;
    mHandler.sendEmptyMessageDelayed(MSG, 1000);
  }

}
