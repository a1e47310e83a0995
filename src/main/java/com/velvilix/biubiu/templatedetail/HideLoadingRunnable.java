package com.velvilix.biubiu.templatedetail;

import android.view.View;

/**
 * Delayed form of the error branch in OthersLoadErrorListener. It hides progress and loading and
 * shows the empty view.
 */
final class HideLoadingRunnable implements Runnable {
    final OthersLoadErrorListener parent;

    HideLoadingRunnable(OthersLoadErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.progressIcon.setVisibility(View.GONE);
        this.parent.activity.loadingLayout.setVisibility(View.GONE);
        this.parent.activity.emptyView.setVisibility(View.VISIBLE);
    }
}
