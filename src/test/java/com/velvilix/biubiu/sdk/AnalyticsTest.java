package com.velvilix.biubiu.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;

import com.leo.stat.StatService;
import com.leo.stat.internal.CryptoStreams;
import com.velvilix.biubiu.R;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.zip.GZIPInputStream;

/**
 * Analytics: init, at the app's start, starts the statistics SDK with the app id and
 * channel settings, and an event sent under any of Analytics' names is recorded by the SDK in its
 * package file.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Application app;

    /**
     * The statistics SDK's newest worker thread of that name (earlier tests' apps started theirs, those
     * of other Robolectric sandboxes under their own class loaders).
     */
    private static HandlerThread sdkThread(String name) {
        HandlerThread found = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && t.getName().equals(name + ":default")
                    && (found == null || t.getId() > found.getId())) {
                found = (HandlerThread) t;
            }
        }
        if (found == null) {
            throw new AssertionError(name + " not running");
        }
        return found;
    }

    /** Ends the SDK as the end of its process would, so that a next start starts it again. */
    private static void endSdk() throws Exception {
        sdkThread("com.leo.stat.datastore.worker").quit();
        sdkThread("com.leo.stat.datastore.upload").quit();
        Field initialized = StatService.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * The app's start has run Analytics.init. Where an earlier test's application had already
     * started the SDK in this class loader, the SDK kept that application's store (this app's
     * files hold none): the SDK is ended and this app's start step runs again, as in a new process.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (!new File(app.getFilesDir(), "leostat/default").isDirectory()) {
            endSdk();
            Analytics.init(app);
        }
    }

    @After
    public void tearDown() throws Exception {
        endSdk();
    }

    @Test
    public void eventSentThroughAnalyticsIsRecordedByTheStatisticsSdk() throws Exception {
        Analytics.logEvent(app, "open_biubiu", "open_biubiu");
        Analytics.trackEvent(app, "open_biubiu", "open_biubiu");
        shadowOf(sdkThread("com.leo.stat.datastore.worker").getLooper()).idle();

        File cache = new File(app.getFilesDir(), "leostat/default/__leostat_package_cache_default");
        JSONObject pkg = new JSONObject(new String(BackendServer.readAll(
                new GZIPInputStream(CryptoStreams.unwrap(new FileInputStream(cache)))), "UTF-8"));
        assertEquals(app.getString(R.string.stat_app_id), pkg.getString("ai"));
        assertEquals(app.getString(R.string.channel), pkg.getString("mi"));
        JSONArray events = pkg.getJSONArray("e12");
        int recorded = 0;
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if ("open_biubiu".equals(e.optString("c")) && "open_biubiu".equals(e.optString("e"))) {
                recorded++;
            }
        }
        assertEquals(events.toString(), 2, recorded);
    }
}
