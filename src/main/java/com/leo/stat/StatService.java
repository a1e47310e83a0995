/*
 * Static entry point for an analytics SDK. Configuration such as app id, market id, debug,
 * wifi-only and session timeout lives in static fields that the setters change and are meant to
 * set before initialization. doInitialize then reloads the saved install referrer from default
 * shared preferences, calls StatServiceManager.init and sets the initialized flag. Every event,
 * page and lifecycle method first checks that flag and that StatServiceManager has a default
 * service, forwarding to that service only when both hold and otherwise dropping the call.
 */
package com.leo.stat;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.leo.stat.internal.InstallReferrerReceiver.InstallReferrerHolder;
import com.leo.stat.internal.StatLogger;
import com.leo.stat.internal.StatServiceManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StatService {

    public static final String TAG = "StatService";

    /**
     * Stays "undefined" unless setAppId runs; marketId below uses the same default.
     */
    private static String appId = "undefined";
    private static String marketId = "undefined";
    /**
     * Null until doInitialize finds a saved value or setInstallReferrer supplies one.
     */
    private static String installReferrer = null;
    /**
     * Only stored and returned here; setsDebugLevel changes it and nothing in this class reads it.
     */
    private static int debugLevel = 6;
    private static boolean debugOn = false;
    private static boolean wifiOnly = false;
    /**
     * Milliseconds, 30 seconds by default; setSessionTimeout takes seconds and keeps this within
     * 1000 to 600000.
     */
    private static int sessionTimeout = 30000;
    /**
     * Set to true only by doInitialize and never cleared, since uninitialize does nothing.
     */
    private static boolean initialized = false;

    public static String getAppId() {
        return appId;
    }

    public static int getDebugLevel() {
        return debugLevel;
    }

    public static String getInstallReferrer() {
        return installReferrer;
    }

    public static String getMarketId() {
        return marketId;
    }

    public static String getSdkVersion() {
        return "2.0.0";
    }

    public static int getSessionTimeout() {
        return sessionTimeout;
    }

    /**
     * Passes useMainService true and returns the map from StatServiceManager.init; a repeated call
     * gets an empty TreeMap from doInitialize instead.
     */
    public static Map initialize(Context context, Set additionalUrls) {
        StatLogger.debug(TAG, "initialize");
        return doInitialize(context, true, additionalUrls);
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    /*
    * Initializes the service on the first call; once initialized, only creates the requested instances.
    */
    public static Map initializeInstances(Context context, Set additionalUrls) {
        StatLogger.debug(TAG, "initialize");
        // Unlike initialize, the first call passes useMainService false, and later calls return
        // whatever createInstances builds for the given URLs.
        return !initialized ? doInitialize(context, false, additionalUrls) : StatServiceManager.getInstance().createInstances(additionalUrls);
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isWifiOnly() {
        return wifiOnly;
    }

    public static void onEvent(Context context, String eventId, String label) {
        StatLogger.traceCall();
        // Plain events pass type code 12 with no session key or extra map, and a count of 1 unless
        // acc is given; the onExtra variants pass 13 together with the caller's session id and
        // extras.
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventAcc(eventId, label, 1, 12, null, null);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventAcc(eventId, label, acc, 12, null, null);
    }

    public static void onEventDuration(Context context, String eventId, String label, int duration) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventDuration(eventId, label, duration, 12, null, null);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventEnd(eventId, label, 12, null, null);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventStart(eventId, label, 12, null);
    }

    public static void onExtraEvent(Context context, String sessionId, String eventId, String label, int acc, Map extra) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventAcc(eventId, label, acc, 13, sessionId, extra);
    }

    public static void onExtraEvent(Context context, String sessionId, String eventId, String label, Map extra) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventAcc(eventId, label, 1, 13, sessionId, extra);
    }

    public static void onExtraEventDuration(Context context, String sessionId, String eventId, String label, int duration, Map extra) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventDuration(eventId, label, duration, 13, sessionId, extra);
    }

    public static void onExtraEventEnd(Context context, String sessionId, String eventId, String label, Map extra) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventEnd(eventId, label, 13, sessionId, extra);
    }

    public static void onExtraEventStart(Context context, String sessionId, String eventId, String label) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().onEventStart(eventId, label, 13, sessionId);
    }

    public static void onPageEnd(Context context, String pageName) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().endPageNamed(pageName);
    }

    public static void onPageStart(Context context, String pageName) {
        StatLogger.traceCall();
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null) StatServiceManager.getInstance().getDefaultService().startPageNamed(pageName);
    }

    public static void onPause(Context context) {
        StatLogger.traceCall();
        // Page timing needs an Activity, so a non-Activity context is reported and the call does
        // nothing.
        StatLogger.check(Activity.class.isInstance(context), TAG, "context should be activity instance");
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null && Activity.class.isInstance(context)) StatServiceManager.getInstance().getDefaultService().endPage((Activity) context);
    }

    public static void onResume(Context context) {
        StatLogger.traceCall();
        StatLogger.check(Activity.class.isInstance(context), TAG, "context should be activity instance");
        if (isInitialized() && StatServiceManager.getInstance().getDefaultService() != null && Activity.class.isInstance(context)) StatServiceManager.getInstance().getDefaultService().startPage((Activity) context);
    }

    public static void setAppId(String appId) {
        StatLogger.check(!initialized, TAG, "has been initialized");
        StatService.appId = appId;
    }

    public static void setDebugOn(boolean debugOn) {
        StatLogger.check(!initialized, TAG, "has been initialized");
        // Only true calls StatLogger.enableDebug; passing false just stores the flag.
        if (debugOn) {
            StatLogger.enableDebug();
        }
        StatLogger.info(TAG, "turn on debug!!!!!");
        StatService.debugOn = debugOn;
    }

    public static void setInstallReferrer(InstallReferrerHolder holder, Context context, String referrer) {
        // Only a non-null InstallReferrerHolder is meant to call this; the check reports any other
        // caller.
        StatLogger.check(holder != null && InstallReferrerHolder.class.isInstance(holder), TAG, "setInstallReferrer should not be invoked");
        StatService.installReferrer = referrer;
        try {
            // Persisting under this key lets doInitialize reload the referrer on a later start;
            // commit writes synchronously, and a failure is reported while the in-memory value
            // stays set.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("com.leo.stat.install.referrer", referrer).commit();
        } catch(Exception e) {
            StatLogger.check(false, TAG, "save install referrer failed");
        }
    }

    public static void setMarketId(String marketId) {
        StatLogger.check(!initialized, TAG, "has been initialized");
        StatService.marketId = marketId;
    }

    // Timeout is given in seconds and stored in milliseconds.
    public static void setSessionTimeout(int sessionTimeout) {
        StatLogger.check(!initialized, TAG, "has been initialized");
        // Example: 30 becomes 30000 and is kept; 0 gives 0 and 601 gives 601000, both rejected,
        // which leaves the previous value in place.
        int t = sessionTimeout * 1000;
        if (t < 1000 || t > 600000) {
            StatLogger.check(false, TAG, "invalid session timeout");
        } else {
            StatService.sessionTimeout = t;
        }
    }

    /**
     * Unlike the other setters, this one is not checked against initialization.
     */
    public static void setWifiOnly(boolean wifiOnly) {
        StatService.wifiOnly = wifiOnly;
    }

    public static void setsDebugLevel(int logLevel) {
        debugLevel = logLevel;
    }

    public static void uninitialize() {
        // No-op.
    }
    
    private static Map doInitialize(Context context, boolean useMainService, Set additionalUrls) {
        // Reports a second initialization, then the if below makes that call return an empty map
        // without touching any state.
        StatLogger.check(!initialized, TAG, "has been initialized");
        Map map;
        if (!initialized) {
            try {
                // A failed read is reported and leaves installReferrer as it was, so
                // initialization still goes on.
                StatService.installReferrer = PreferenceManager.getDefaultSharedPreferences(context).getString("com.leo.stat.install.referrer", null);
            } catch(Exception e) {
                StatLogger.check(false, TAG, "load install referrer failed");
            }
            // The flag is set only after init returns, so if init throws, the service stays
            // uninitialized.
            map = StatServiceManager.init(context, useMainService, additionalUrls);
            StatService.initialized = true;
        } else {
            map = new TreeMap();
        }
        return map;
    }
}
