/*
 * Runnable that shows the overlay image and the record hint text. It does so only when no
 * countdown layout exists or the countdown is not visible, so the hint never appears over a
 * visible countdown.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

import com.velvilix.biubiu.R;

final class ShowEmptyHintTask implements Runnable {
    final VideoRecorderActivity activity;

    ShowEmptyHintTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        if (activity.countdownLayout == null || activity.countdownLayout != null && activity.countdownLayout.getVisibility() != 0) {
            activity.overlayImage.setVisibility(View.VISIBLE);
            activity.tipText.setVisibility(View.VISIBLE);
            activity.tipText.setText(R.string.record_hint);
        }
    }
}
