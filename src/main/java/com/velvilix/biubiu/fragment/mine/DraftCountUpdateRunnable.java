/*
 * Main-thread step after the draft scan: once the fragment is loaded, it pushes the current video
 * list into the adapter and refreshes the empty view.
 */
package com.velvilix.biubiu.fragment.mine;

final class DraftCountUpdateRunnable implements Runnable {
    final DraftCountCallback owner;

    DraftCountUpdateRunnable(DraftCountCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.fragment.loaded) {
            if (owner.fragment.adapter != null) {
                owner.fragment.adapter.setItems(owner.fragment.videoList);
            }
            owner.fragment.updateEmptyView();
        }
    }
}
