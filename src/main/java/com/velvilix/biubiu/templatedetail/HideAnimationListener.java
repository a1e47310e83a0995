package com.velvilix.biubiu.templatedetail;

import android.animation.Animator;
import android.view.View;

/**
 * Passes View.INVISIBLE to the player layout through superSetVisibility only when the hide animation ends.
 * A cancel alone does not trigger it.
 */
final class HideAnimationListener implements Animator.AnimatorListener {
    final AnimatorPlayerLayout playerLayout;

    HideAnimationListener(AnimatorPlayerLayout layout) {
        playerLayout = layout;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        playerLayout.superSetVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

}
