/*
 * Popup window that fills the parent's width (-1), wraps its content's height (-2), takes focus,
 * and gets a fully transparent background from ColorDrawable(0).
 */
package com.velvilix.biubiu.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public final class ColorPopupWindow extends PopupWindow {

    public ColorPopupWindow(View contentView) {
        super(contentView, -1, -2, true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
