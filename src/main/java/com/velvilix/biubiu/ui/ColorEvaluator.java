/*
 * Blends two colours packed as ARGB ints for Android property animators, using one shared
 * stateless instance from getInstance. Both values are unpacked into four 8-bit channels that are
 * interpolated separately.
 */
package com.velvilix.biubiu.ui;

import android.animation.TypeEvaluator;

public final class ColorEvaluator implements TypeEvaluator {

    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        int startA = (Integer)startValue;
        int startR = startA >> 16 & 0xFF;
        int startG = startA >> 8 & 0xFF;
        int startB = startA >> 0 & 0xFF;
        startA = startA >> 24 & 0xFF;

        int endA = (Integer) endValue;
        int endR = endA >> 16 & 0xFF;
        int endG = endA >> 8 & 0xFF;
        int endB = endA >> 0 & 0xFF;
        endA = endA >> 24 & 0xFF;

        // Each channel becomes start + (int)(fraction * difference), truncating toward zero: alpha
        // 0 to 255 at fraction 0.5 gives 127.
        return  (startA+(int)(fraction*(endA-startA))<<24) |
                (startR+(int)(fraction*(endR-startR))<<16) |
                (startG+(int)(fraction*(endG-startG))<<8) |
                (startB+(int)(fraction*(endB-startB)));
    }
}
