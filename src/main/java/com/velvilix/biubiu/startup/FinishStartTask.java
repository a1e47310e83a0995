/*
 * Finishes the guide StartActivity when run, but only while the static isActive flag says it is
 * still open.
 */
package com.velvilix.biubiu.startup;

final class FinishStartTask implements Runnable {
    final StartActivity activity;

    FinishStartTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (StartActivity.isActive) {
            activity.finish();
        }
    }
}
