/*
 * Main-thread step that shows one upload progress value on the loading view, with 0 as the second
 * value.
 */
package com.velvilix.biubiu.videorecorder;

final class SetProgressTask implements Runnable {
    final float progress;
    final RecorderViewListener owner;

    SetProgressTask(RecorderViewListener recorderviewlistener, float f) {
        owner = recorderviewlistener;
        progress = f;
    }

    @Override
    public final void run() {
        owner.activity.mLoadingVideoFilter.setTowPercent(progress, 0.0F);
    }
}
