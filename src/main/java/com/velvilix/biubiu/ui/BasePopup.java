/*
 * Base for popups shown at the bottom of a parent view: show builds a new ColorPopupWindow around
 * the subclass's createContentView whenever none is visible, and dismiss closes it and drops the
 * reference so the next show rebuilds the content.
 */
package com.velvilix.biubiu.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.velvilix.biubiu.R;

public abstract class BasePopup {
    protected ColorPopupWindow popupWindow;
    protected Context context;

    public BasePopup(Activity activity) {
        context = activity;
    }

    protected abstract View createContentView();

    public void show(View parent) {
        // A call while the window is showing does nothing; a hidden leftover window is dropped so
        // that fresh content is created.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return;
            }
            popupWindow = null;
        }
        if (popupWindow == null) {
            View contentView = createContentView();
            popupWindow = new ColorPopupWindow(contentView);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.BottomPopWindowStyle);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public final void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
