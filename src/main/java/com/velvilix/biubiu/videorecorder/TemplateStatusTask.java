/*
 * Runnable, posted to the main thread by TemplateLoadTask, that sets the record button to
 * downloading with zero progress and hides the sticker and filter buttons until ShowControlsTask
 * shows them again.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

import com.velvilix.biubiu.ui.RecorderStatus;

final class TemplateStatusTask implements Runnable {
    final TemplateLoadTask task;

    TemplateStatusTask(TemplateLoadTask templateloadtask) {
        task = templateloadtask;
    }

    public final void run() {
        task.activity.recordButton.setStatus(RecorderStatus.DOWNLOADING);
        task.activity.recordButton.setLoadingProgress(0);
        task.activity.stickerButton.setVisibility(View.INVISIBLE);
        task.activity.filterButton.setVisibility(View.INVISIBLE);
    }
}
