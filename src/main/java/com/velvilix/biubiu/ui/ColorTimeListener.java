/*
 * Cycles the header background through COLORS, 750 ms per step with accelerate-decelerate easing,
 * starting from the header's colorIndex.
 */
package com.velvilix.biubiu.ui;

import android.animation.TimeAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

class ColorTimeListener extends BiubiuTimeListener {
    final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    final ColorEvaluator argbEvaluator = ColorEvaluator.getInstance();
    final CatRefreshHeader header;

    public ColorTimeListener(CatRefreshHeader header) {
        this.header = header;
    }

    @Override
    public void onTimeUpdate(TimeAnimator mAnimation, long totalTime, long totalDeltaTime) {
        // Example: colorIndex 4 at 1900 ms gives start index (2 + 4) % 6 = 0 and end index 1.
        // Linear progress is 400/750, about 0.53, before easing.
        int startIndex = (int) (totalTime / 750L + header.colorIndex) % 6;
        int startColor = CatRefreshHeader.COLORS[startIndex];
        int endIndex = (int) ((((long) startIndex) + 1L) % 6L);
        int endColor = CatRefreshHeader.COLORS[endIndex];
        float linearCurrValue = ((float) (totalTime % 750L)) / 750.0f;
        float currValue = interpolator.getInterpolation(linearCurrValue);
        int color = ((Integer) argbEvaluator.evaluate(currValue, startColor, endColor)).intValue();
        header.setBackgroundColor(color);
    }
}
