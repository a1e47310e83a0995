/*
 * Updates the page indicator dots from a message whose what field holds the selected page index,
 * turning that dot on and every other dot off.
 */
package com.velvilix.biubiu.startup;

import android.os.Handler;
import android.os.Message;

import com.velvilix.biubiu.R;

final class IndicatorHandler extends Handler {
    final StartActivity activity;

    IndicatorHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // An index outside the indicator range leaves every dot off.
        int index = msg.what;
        for (int i = 0; i < activity.indicators.length; i++) {
            if (index != i) {
                activity.indicators[i].setBackgroundResource(R.drawable.splash_intro_indicator_off);
            } else {
                activity.indicators[index].setBackgroundResource(R.drawable.splash_intro_indicator_on);
            }
        }
    }
}
