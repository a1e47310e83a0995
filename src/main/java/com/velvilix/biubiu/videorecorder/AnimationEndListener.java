/*
 * Animator listener that, when its animation ends, schedules a ResetPreviewViewsTask on the
 * activity's focus layout half a second later, handing that task the visible flag given at
 * construction.
 */
package com.velvilix.biubiu.videorecorder;

import android.animation.Animator;

final class AnimationEndListener implements Animator.AnimatorListener {
    final VideoRecorderActivity activity;
    final boolean visible;

    AnimationEndListener(VideoRecorderActivity videorecorderactivity, boolean flag) {
        activity = videorecorderactivity;
        visible = flag;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationEnd(Animator animator) {
        // The 500 ms delay keeps the focus views as they are briefly before the task hides and
        // resets them.
        activity.focusLayout.postDelayed(new ResetPreviewViewsTask(this), 500L);
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
