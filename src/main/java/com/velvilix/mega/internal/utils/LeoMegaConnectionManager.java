/*
 * Keeps one process-wide instance that turns connectivity broadcasts into listener callbacks. Its
 * constructor registers a ConnectivityReceiver on the application context. Each broadcast calls
 * onConnectivityChanged, which reads the current network once and gives every listener either
 * onConnectionChanged with a new ConnectionInfo or onConnectionLost. Listeners sit in a
 * copy-on-write list, so one can be registered while others are being called.
 */
package com.velvilix.mega.internal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity broadcasts and tells each registered listener whether a network
 * is there (onConnectionChanged) or gone (onConnectionLost).
 */
public class LeoMegaConnectionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LeoMegaConnectionManager instance;

    private final Context context;
    private final List<ConnectionManagerListener> listeners = new CopyOnWriteArrayList<ConnectionManagerListener>();

    private LeoMegaConnectionManager(Context context) {
        // The application context keeps the receiver registered for the life of the process.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new ConnectivityReceiver(this),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Only the first call's context is used; contexts passed in later calls are ignored.
     */
    public static LeoMegaConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LeoMegaConnectionManager.class) {
                if (instance == null) {
                    instance = new LeoMegaConnectionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A listener registered twice is told once.
     */
    public void registerListener(ConnectionManagerListener listener) {
        // contains compares with equals, so an equal listener counts as a duplicate; null is
        // dropped silently.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final void onConnectivityChanged() {
        // Read once per broadcast, so every listener sees the same state; a null NetworkInfo
        // counts as lost.
        NetworkInfo networkInfo = MegaUtils.getNetworkInfo(context);
        for (ConnectionManagerListener listener : listeners) {
            if (networkInfo != null && networkInfo.isConnected()) {
                listener.onConnectionChanged(new ConnectionInfo());
            } else {
                listener.onConnectionLost();
            }
        }
    }

    public interface ConnectionManagerListener {
        void onConnectionLost();

        void onConnectionChanged(ConnectionInfo connectionInfo);
    }

    /**
     * The connection that came up.
     */
    public static class ConnectionInfo {
    }

    static class ConnectivityReceiver extends BroadcastReceiver {

        final LeoMegaConnectionManager manager;

        ConnectivityReceiver(LeoMegaConnectionManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read afresh rather than taken from the intent's extras.
            manager.onConnectivityChanged();
        }
    }
}
