/*
 * Runs when a ripple animation ends: resets a non-persistent ripple, runs the deferred click
 * action when delayed clicks are on, and always releases the child's pressed state.
 */
package com.velvilix.biubiu.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RippleAnimationEndListener extends AnimatorListenerAdapter {
    final Runnable endAction;
    final MaterialRippleLayout layout;

    RippleAnimationEndListener(MaterialRippleLayout materialRippleLayout, Runnable runnable) {
        layout = materialRippleLayout;
        endAction = runnable;
    }

    public final void onAnimationEnd(Animator animation) {
        // The radius goes to 0 and the alpha goes back to the configured rippleAlpha value.
        if (!layout.ripplePersistent) {
            layout.setRadius(0.0f);
            layout.setRippleAlpha(layout.rippleAlpha);
        }
        if (endAction != null && layout.rippleDelayClick) {
            endAction.run();
        }
        layout.childView.setPressed(false);
    }
}
