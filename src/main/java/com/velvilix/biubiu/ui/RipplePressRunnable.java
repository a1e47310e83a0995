/*
 * Delayed press handler: ends the prepressed state, feeds the saved down event to the child, marks
 * it pressed and starts the hover effect when enabled.
 */
package com.velvilix.biubiu.ui;

import android.view.MotionEvent;

final class RipplePressRunnable implements Runnable {
    final MaterialRippleLayout layout;
    private final MotionEvent downEvent;

    public RipplePressRunnable(MaterialRippleLayout materialRippleLayout, MotionEvent motionEvent) {
        layout = materialRippleLayout;
        downEvent = motionEvent;
    }

    public final void run() {
        layout.prepressed = false;
        // Long click is turned off first so the replayed down event cannot trigger the child's own
        // long press.
        layout.childView.setLongClickable(false);
        layout.childView.onTouchEvent(downEvent);
        layout.childView.setPressed(true);
        if (layout.rippleHover) {
            layout.startHover();
        }
    }
}
