/*
 * Declares one style resource identifier constant and an empty public constructor.
 */
package com.velvilix.biubiu;

public final class R$style {
    public static final int mobvista_style_ratingbar = 2131230746;

    public R$style() {
    }
}
