package com.velvilix.biubiu.fragment.mine;

/**
 * Lets the scan (refreshVideoList) be posted as a task.
 */
final class RefreshVideosRunnable implements Runnable {
    final LocalVideosFragment fragment;

    RefreshVideosRunnable(LocalVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshVideoList();
    }
}
