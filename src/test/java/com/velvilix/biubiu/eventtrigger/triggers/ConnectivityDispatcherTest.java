/*
 * Checks that a connectivity broadcast reaches a listener registered for ConnectivityEvent only
 * when the active network reports connected. The test sets the shadow ConnectivityManager's active
 * network, sends the broadcast and idles the main looper so the receiver runs. It then counts what
 * the anonymous EventTrigger recorded and unregisters it at the end.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velvilix.biubiu.eventtrigger.events.ConnectivityEvent;
import com.velvilix.biubiu.eventtrigger.events.EventKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity events: the receiver that the Application registers through
 * ConnectivityDispatcher turns a connectivity change into ConnectivityEvent for the listeners
 * (TemplateListTrigger retries the template list on it), but only while the device is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityDispatcherTest {

    /**
     * Every event the anonymous listener receives, in arrival order; JUnit builds a new instance
     * per test, so each test starts with an empty list.
     */
    private final List<EventKey> heard = new ArrayList<EventKey>();

    @Test
    public void connectedChangeReachesTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        EventTrigger listener = new EventTrigger() {
            @Override
            public void onEvent(EventKey event) {
                heard.add(event);
            }
        }.register(ConnectivityEvent.INSTANCE);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The receiver runs on the main looper, so this broadcast has no effect until the looper
        // is idled on the next line.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // A disconnected wifi network is ignored: the broadcast arrives but no event reaches the
        // listener.
        assertEquals(0, heard.size());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second broadcast counts, so the list holds exactly one event.
        assertEquals(1, heard.size());
        assertEquals(ConnectivityEvent.INSTANCE, heard.get(0));
        // Unregistering keeps this listener from hearing events fired by later tests.
        listener.unregister(ConnectivityEvent.INSTANCE);
    }
}
