/*
 * Singleton dispatcher for connectivity keys. The register method attaches a
 * ConnectivityChangeReceiver for the connectivity-change broadcast action to the given
 * Application.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import android.app.Application;
import android.content.IntentFilter;

public final class ConnectivityDispatcher extends EventDispatcher {
	private static ConnectivityDispatcher INSTANCE = new ConnectivityDispatcher();

	private ConnectivityDispatcher() {
	}

	public static ConnectivityDispatcher getInstance() {
		return INSTANCE;
	}

	public final void register(Application application) {
		application.registerReceiver(new ConnectivityChangeReceiver(this),
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
}
