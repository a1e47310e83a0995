/*
 * Clears the pressed state of the MaterialRippleLayout's child view when run.
 */
package com.velvilix.biubiu.ui;

final class RippleUnpressRunnable implements Runnable {
    final MaterialRippleLayout layout;

    RippleUnpressRunnable(MaterialRippleLayout materialRippleLayout) {
        layout = materialRippleLayout;
    }

    public final void run() {
        layout.childView.setPressed(false);
    }
}
