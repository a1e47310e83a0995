package com.leo.stat.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.leo.stat.StatService;

/**
 * Receives com.android.vending.INSTALL_REFERRER and stores its "referrer" extra, which the SDK then
 * sends with its packages.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

	/** The token that lets this receiver, and nothing else, set the install referrer. */
	public static class InstallReferrerHolder {
		InstallReferrerHolder() {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StatService.setInstallReferrer(new InstallReferrerHolder(), context, intent.getStringExtra("referrer"));
	}
}
