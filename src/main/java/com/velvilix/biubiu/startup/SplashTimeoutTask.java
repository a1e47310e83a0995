/*
 * Runs once the splash delay ends and picks the next screen: the guide on a first start, otherwise
 * the main screen, both started for a result under the splash's requestCode.
 */
package com.velvilix.biubiu.startup;

import android.content.Intent;

import com.velvilix.biubiu.AccountManager;

final class SplashTimeoutTask implements Runnable {
    final SplashActivity activity;

    SplashTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (AccountManager.getInstance(activity).isFirstStart()) {
            // try guide
            Intent intent = new Intent(activity, StartActivity.class);
            activity.startActivityForResult(intent, activity.requestCode);
        } else {
            activity.launchMainActivity();
        }
    }
}
