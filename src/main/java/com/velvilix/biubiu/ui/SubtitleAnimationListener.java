/*
 * Listener for the subtitle scroll animation: the layout and its four line views use hardware
 * layers while it runs and go back to software layers when it ends, after which the layout's
 * current line is set to the stored index.
 */
package com.velvilix.biubiu.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SubtitleAnimationListener extends AnimatorListenerAdapter {
    final SubtitleLayout layout;
    final int lineIndex;

    SubtitleAnimationListener(SubtitleLayout subtitleLayout, int i) {
        layout = subtitleLayout;
        lineIndex = i;
    }

    public final void onAnimationEnd(Animator animator) {
        layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layout.mTvLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layout.mTvLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layout.mTvLine3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layout.mTvLine4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layout.setCurLine(lineIndex);
    }

    public final void onAnimationStart(Animator animator) {
        // Hardware layers let the per-frame alpha and translation changes reuse cached renderings
        // instead of redrawing the text each frame.
        layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layout.mTvLine1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layout.mTvLine2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layout.mTvLine3.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layout.mTvLine4.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
