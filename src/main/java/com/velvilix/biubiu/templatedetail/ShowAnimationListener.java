package com.velvilix.biubiu.templatedetail;

import android.animation.Animator;
import android.view.View;

/**
 * Passes View.VISIBLE to the player layout through superSetVisibility as the show animation starts. End,
 * cancel and repeat do nothing.
 */
final class ShowAnimationListener implements Animator.AnimatorListener {
    final AnimatorPlayerLayout playerLayout;
    ShowAnimationListener(AnimatorPlayerLayout layout) {
        playerLayout = layout;
    }
    @Override
    public final void onAnimationStart(Animator animation) {
        playerLayout.superSetVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

}
