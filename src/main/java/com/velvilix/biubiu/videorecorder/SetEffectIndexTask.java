/*
 * Runnable that carries a filter index captured at construction and sets it as the renderer's
 * target filter when run.
 */
package com.velvilix.biubiu.videorecorder;

final class SetEffectIndexTask implements Runnable {
    final VideoRecorderActivity activity;
    final int index;

    SetEffectIndexTask(VideoRecorderActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public final void run() {
        activity.renderer.setTargetFilter(index);
    }
}
