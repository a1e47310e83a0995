/*
 * Records whether a long press was consumed: each down clears the flag, and a long press sets it
 * to the child's performLongClick result.
 */
package com.velvilix.biubiu.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MaterialRippleLayout layout;

    RippleGestureListener(MaterialRippleLayout materialRippleLayout) {
        layout = materialRippleLayout;
    }

    public final boolean onDown(MotionEvent ev) {
        layout.hasPerformedLongPress = false;
        return super.onDown(ev);
    }

    public final void onLongPress(MotionEvent ev) {
        layout.hasPerformedLongPress = layout.childView.performLongClick();
        // A consumed long press starts the hover ripple if enabled and cancels the pending press;
        // RippleClickRunnable then skips the click.
        if (layout.hasPerformedLongPress) {
            if (layout.rippleHover) {
                layout.startRipple(null);
            }
            layout.cancelPressedEvent();
        }
    }
}
