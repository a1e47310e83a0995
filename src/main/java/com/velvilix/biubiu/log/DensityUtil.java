/*
 * Converts dp to pixels by scaling with the display density and adding 0.5 before truncating, so
 * 10 dp at density 2.75 gives 28; any exception yields 1.
 */
package com.velvilix.biubiu.log;

import android.content.Context;

public final class DensityUtil {
    public static int dpToPx(Context context, float dpValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            return 1;
        }
    }
}
