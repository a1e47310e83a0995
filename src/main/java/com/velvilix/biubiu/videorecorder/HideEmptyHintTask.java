/*
 * Runnable that hides the overlay image and the tip text, empties the tip, then asks the activity
 * to refresh the recorder controls.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

final class HideEmptyHintTask implements Runnable {
    final VideoRecorderActivity activity;

    HideEmptyHintTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        activity.overlayImage.setVisibility(View.GONE);
        activity.tipText.setVisibility(View.GONE);
        activity.tipText.setText("");
        activity.refreshRecorderUi();
    }
}
