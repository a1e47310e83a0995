/*
 * Runnable that shows the sticker and filter buttons again and returns the record button to idle,
 * undoing what TemplateStatusTask sets for downloading.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

import com.velvilix.biubiu.ui.RecorderStatus;

final class ShowControlsTask implements Runnable {
    final VideoRecorderActivity activity;

    ShowControlsTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void run() {
        activity.stickerButton.setVisibility(View.VISIBLE);
        activity.filterButton.setVisibility(View.VISIBLE);
        activity.recordButton.setStatus(RecorderStatus.IDLE);
    }
}
