/*
 * Countdown listener that, once the countdown ends, hides the countdown, shows the overlay if the
 * face is lost, switches the record button to recording and starts recording.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

import com.velvilix.biubiu.ui.CountdownListener;
import com.velvilix.biubiu.ui.RecorderStatus;

final class TemplateReadyCallback implements CountdownListener {
    final VideoRecorderActivity activity;

    TemplateReadyCallback(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void onCountdownFinished() {
        activity.countdownLayout.setVisibility(View.INVISIBLE);
        if (activity.faceLost)
            activity.overlayImage.setVisibility(View.VISIBLE);
        activity.recordButton.setStatus(RecorderStatus.RECORDING);
        activity.startRecording();
    }
}
