package com.velvilix.biubiu.eventtrigger.triggers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvilix.biubiu.eventtrigger.events.ConnectivityEvent;
import com.velvilix.biubiu.log.NetworkUtils;

/**
 * Registered at run time by ConnectivityDispatcher. Each connectivity change that leaves the
 * device connected is dispatched as ConnectivityEvent.INSTANCE.
 */
final class ConnectivityChangeReceiver extends BroadcastReceiver {
	private final ConnectivityDispatcher dispatcher;

	ConnectivityChangeReceiver(ConnectivityDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkConnected(context)) {
			dispatcher.dispatch(ConnectivityEvent.INSTANCE);
		}
	}
}
