/*
 * Float animation property that reads and writes a MaterialRippleLayout's ripple radius through
 * getRadius and setRadius, so an animator can grow the ripple.
 */
package com.velvilix.biubiu.ui;

import android.util.Property;

final class RippleRadiusProperty extends Property<MaterialRippleLayout, Float> {
    final MaterialRippleLayout layout;

    RippleRadiusProperty(MaterialRippleLayout materialRippleLayout, Class<Float> floatClass, String s) {
        super(floatClass, s);
        layout = materialRippleLayout;
    }

    @Override
    public final Float get(MaterialRippleLayout object) {
        return object.getRadius();
    }

    /**
     * Acts on the target argument passed by the animator.
     */
    @Override
    public final void set(MaterialRippleLayout object, Float value) {
        object.setRadius(value);
    }
}
