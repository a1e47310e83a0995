/*
 * Runnable posted after a focus animation. It hides the focus layout and returns the ring's scale
 * and the offsets of the ring and the dot to their identity values.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

final class ResetPreviewViewsTask implements Runnable {
    final AnimationEndListener task;

    ResetPreviewViewsTask(AnimationEndListener animationendlistener) {
        task = animationendlistener;
    }

    public final void run() {
        task.activity.focusLayout.setVisibility(View.GONE);
        task.activity.focusRing.setScaleX(1.0F);
        task.activity.focusRing.setScaleY(1.0F);
        task.activity.focusRing.setTranslationX(0.0F);
        task.activity.focusRing.setTranslationY(0.0F);
        task.activity.focusDot.setTranslationX(0.0F);
        task.activity.focusDot.setTranslationY(0.0F);
        // The overlay comes back only when the listener's flag is false, the face is lost and no
        // countdown is visible; getVisibility() != 0 means the countdown is not VISIBLE.
        if (!task.visible && task.activity.faceLost && (task.activity.countdownLayout == null || task.activity.countdownLayout != null && task.activity.countdownLayout.getVisibility() != 0))
            task.activity.overlayImage.setVisibility(View.VISIBLE);
    }
}
