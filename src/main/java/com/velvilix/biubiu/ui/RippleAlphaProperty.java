/*
 * Integer animation property that reads and writes a MaterialRippleLayout's ripple alpha through
 * getRippleAlpha and setRippleAlpha, so an animator can fade the ripple.
 */
package com.velvilix.biubiu.ui;

import android.util.Property;

final class RippleAlphaProperty extends Property<MaterialRippleLayout, Integer> {
    final MaterialRippleLayout layout;

    RippleAlphaProperty(MaterialRippleLayout materialRippleLayout, Class<Integer> integerClass, String s) {
        super(integerClass, s);
        layout = materialRippleLayout;
    }

    /**
     * Both accessors act on the target passed in, not on the stored layout.
     */
    @Override
    public final Integer get(MaterialRippleLayout o) {
        return o.getRippleAlpha();
    }

    @Override
    public final void set(MaterialRippleLayout materialRippleLayout, Integer integer) {
        materialRippleLayout.setRippleAlpha(integer);
    }
}
