package com.velvilix.biubiu.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Description: Holds the shadow settings of a view.
 * 
 */
public final class ShadowHelper
{
  // ------------------ Property -------------------

  // the view to be decorated
  private final View targetView;
  // the screen context
  private final Context context;

  /**
   * Defaults below only seed the settings; nothing in this class reads or changes them after
   * construction.
   */
  private int shadowColor = Color.BLACK;

  private boolean blurEnabled = false;

  private boolean clipEnabled = true;

  private float shadowRadius = 35f;

  private int animDuration = 350;

  private float shadowAlpha = 0.1f;

  private boolean animEnabled = true;

  private int alphaValue = 75;

  private boolean offsetEnabled = false;

  private int offsetX = 0;

  private boolean visibleFlag = false;

  private float elevation = 0f;

  // ----------------- Constructor -----------------

  /**
   * The default constructor
   * 
   * @param targetView the view to be decorated
   */
  public ShadowHelper(final View targetView)
  {
    // targetView must not be null, because its context is read on the next line.
    this.targetView = targetView;
    context = this.targetView.getContext();
  }
}
