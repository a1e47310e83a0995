/*
 * Delivers a MaterialRippleLayout's click: unless a long press already fired, it reports an item
 * click to the enclosing AdapterView or else clicks the wrapped child view.
 */
package com.velvilix.biubiu.ui;

import android.widget.Adapter;
import android.widget.AdapterView;

final class RippleClickRunnable implements Runnable {
    final MaterialRippleLayout layout;

    RippleClickRunnable(MaterialRippleLayout materialRippleLayout) {
        layout = materialRippleLayout;
    }

    /**
     * Looks up the layout's position in the list; with no adapter the id is 0, and position -1
     * (view not in the list) means no click is performed.
     */
    private void clickAdapterItem(AdapterView adapterView) {
        long itemId;
        int position = adapterView.getPositionForView(layout);
        Adapter adapter = adapterView.getAdapter();
        if (adapter != null) {
            itemId = adapter.getItemId(position);
        } else {
            itemId = 0L;
        }
        if (position != -1) {
            adapterView.performItemClick(layout, position, itemId);
        }
    }

    public final void run() {
        if (!layout.hasPerformedLongPress) {
            // A direct AdapterView parent is used first; otherwise rippleInAdapter asks
            // findParentAdapterView for one further up.
            if (layout.getParent() instanceof AdapterView) {
                clickAdapterItem((AdapterView) layout.getParent());
            } else if (layout.rippleInAdapter) {
                clickAdapterItem(layout.findParentAdapterView());
            } else {
                layout.childView.performClick();
            }
        }
    }
}
