package com.velvilix.biubiu.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Moves all four subtitle lines by the animated offset and cross-fades both alpha and colour as
 * the fraction goes from 0 to 1.
 */
final class SubtitleColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SubtitleLayout layout;

    SubtitleColorUpdater(SubtitleLayout subtitleLayout) {
        layout = subtitleLayout;
    }

    public final void onAnimationUpdate(ValueAnimator animator) {
        int val = (Integer) animator.getAnimatedValue();
        layout.mTvLine1.setTranslationY(val);
        layout.mTvLine2.setTranslationY(val);
        layout.mTvLine3.setTranslationY(val);
        layout.mTvLine4.setTranslationY(val);

        float fraction = animator.getAnimatedFraction();
        layout.mTvLine1.setAlpha(1 - fraction);
        layout.mTvLine3.setAlpha(0.5f + 0.5f * fraction);
        layout.mTvLine4.setAlpha(0.5f * fraction);

        // For example, with red 100, distance 60 and fraction 0.5, the result is 130. The cast
        // truncates, and Color.rgb expects each channel to stay within 0 to 255.
        int subtitleRed = (int) (layout.mSubtitleRed + fraction * layout.mRedDistance);
        int subtitleGreen = (int) (layout.mSubtitleGreen + fraction * layout.mGreenDistance);
        int subtitleBlue = (int) (layout.mSubtitleBlue + fraction * layout.mBlueDistance);
        layout.mTvLine2.setTextColor(Color.rgb(subtitleRed, subtitleGreen, subtitleBlue));
        int curSubtitleRed = (int) (layout.mCurSubtitleRed - fraction * layout.mRedDistance);
        int curSubtitleGreen = (int) (layout.mCurSubtitleGreen - fraction * layout.mGreenDistance);
        int curSubtitleBlue = (int) (layout.mCurSubtitleBlue - fraction * layout.mBlueDistance);
        layout.mTvLine1.setTextColor(Color.rgb(curSubtitleRed, curSubtitleGreen, curSubtitleBlue));
    }
}
