package com.velvilix.biubiu.templatedetail;

import android.view.View;

/**
 * Delayed form of the error branch in OthersLoadErrorListener. It hides progress and the list and
 * shows the error view.
 */
final class HideLoadingRunnable implements Runnable {
    final OthersLoadErrorListener parent;

    HideLoadingRunnable(OthersLoadErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.progressIcon.setVisibility(View.GONE);
        this.parent.activity.listLayout.setVisibility(View.GONE);
        this.parent.activity.errorView.setVisibility(View.VISIBLE);
    }
}
