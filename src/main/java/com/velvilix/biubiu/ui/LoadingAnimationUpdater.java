/*
 * Copies each animated value into the image level of the loading view's mLoadingView, so its
 * drawable level follows the animation.
 */
package com.velvilix.biubiu.ui;

import android.animation.ValueAnimator;

final class LoadingAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LeoLoadingView loadingView;

    LoadingAnimationUpdater(LeoLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        // The Integer cast requires an int-valued animator.
        loadingView.mLoadingView.setImageLevel((Integer) animation.getAnimatedValue());
    }
}
