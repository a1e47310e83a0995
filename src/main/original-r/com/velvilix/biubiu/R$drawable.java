/*
 * Declares three drawable resource identifiers as compile-time int constants, plus an empty public
 * constructor.
 */
package com.velvilix.biubiu;

public final class R$drawable {
    public static final int mobvista_wall_bg_ratingbar = 2130837707;
    public static final int mobvista_wall_star_nor = 2130837708;
    public static final int mobvista_wall_star_sel = 2130837709;

    public R$drawable() {
    }
}
