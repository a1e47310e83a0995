package com.velvilix.biubiu.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Description: Provide some placeholder color which is used to be a background of
 * a drawable.
 *
 */
public final class PlaceholderColors
{
  /**
   * Six fixed colors; placeholder indices cycle through them in this order.
   */
  private static final int[] PALETTE;

  static
  {
    PALETTE = new int[]
        {
            Color.parseColor("#d0bbb6"),
            Color.parseColor("#ccccb4"),
            Color.parseColor("#abb9c5"),
            Color.parseColor("#b2c4b8"),
            Color.parseColor("#c9c0c9"),
            Color.parseColor("#d2c9bc")
        };
  }

  /**
   * The index wraps modulo 6, so 7 gives the second color. It must be non-negative, since in Java
   * -1 % 6 is -1 and falls outside the array.
   */
  public static Drawable createPlaceholder(int i)
  {
    return new ColorDrawable(PALETTE[i % PALETTE.length]);
  }
}
