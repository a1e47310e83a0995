/*
 * Drives the guide's scroll effects from ViewPager callbacks. While a page is dragged, it slides
 * titles, cross-fades captions and buttons, and recolors the background through the shared
 * StartActivity views. When a page settles, it posts the index to the indicator handler and swaps
 * which button is enabled. It reads and writes the activity's package fields directly, so those
 * views must be assigned in onCreate before this listener is installed.
 */
package com.velvilix.biubiu.startup;

import android.os.Message;
import android.support.v4.view.ViewPager;

import com.velvilix.biubiu.ui.ColorEvaluator;

final class IntroPageListener extends ViewPager.SimpleOnPageChangeListener {
    final StartActivity activity;

    IntroPageListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Nothing
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (position) {
            default:
                break;

            case 0: {
                // The outgoing title moves right by up to a quarter of its width, while the
                // incoming one starts a quarter width to the left and reaches 0 at offset 1.
                activity.firstTitle.setTranslationX(positionOffset * activity.firstTitle.getWidth() / 4);
                activity.secondTitle.setTranslationX((positionOffset - 1) * activity.secondTitle.getWidth() / 4);
                // Captions cross-fade with a gap: at offset 0.25 the old one has alpha 0.5 and
                // from 0.5 on it is 0, while the new one only appears past 0.5, e.g. alpha 0.5 at
                // 0.75.
                activity.firstCaption.setAlpha(Math.max(0.5f - positionOffset, 0) * 2);
                activity.secondCaption.setAlpha(Math.max(positionOffset - 0.5f, 0) * 2);
                activity.background.setBackgroundColor((Integer) ColorEvaluator.getInstance().evaluate(positionOffset, 0xEDF97285, 0xED42BDD9));
                break;
            }

            case 1: {
                activity.secondTitle.setTranslationX(positionOffset * activity.secondTitle.getWidth() / 4);
                activity.thirdTitle.setTranslationX((positionOffset - 1) * activity.thirdTitle.getWidth() / 4);
                activity.secondCaption.setAlpha(Math.max(0.5f - positionOffset, 0) * 2);
                activity.thirdCaption.setAlpha(Math.max(positionOffset - 0.5f, 0) * 2);
                // Moving toward the last page, the indicators and skip fade out as start fades in.
                activity.indicatorContainer.setAlpha(Math.max(0.5f - positionOffset, 0) * 2);
                activity.skipButton.setAlpha(Math.max(0.5f - positionOffset, 0) * 2);
                activity.startButton.setAlpha(Math.max(positionOffset - 0.5f, 0) * 2);
                activity.background.setBackgroundColor((Integer) ColorEvaluator.getInstance().evaluate(positionOffset, 0xED42BDD9, 0xEDFAAF31));
                break;
            }

            case 2: {
                activity.thirdTitle.setTranslationX(positionOffset * activity.thirdTitle.getWidth() / 4);
                // At offset 0 this leaves the third title at rest and its caption fully visible.
                activity.thirdCaption.setAlpha(Math.max(0.5f - positionOffset, 0) * 2);
                activity.background.setBackgroundColor((Integer) ColorEvaluator.getInstance().evaluate(positionOffset, 0xEDFAAF31, 0xEDF97285));
                break;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        Message msg = activity.indicatorHandler.obtainMessage();
        msg.what = position;
        activity.indicatorHandler.sendMessage(msg);
        // Only the last page enables start; on every other page skip is the usable button.
        if (position == 2) {
            activity.startButton.setEnabled(true);
            activity.skipButton.setEnabled(false);
        } else {
            activity.startButton.setEnabled(false);
            activity.skipButton.setEnabled(true);
        }
    }
}
