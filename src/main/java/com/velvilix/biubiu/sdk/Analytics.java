package com.velvilix.biubiu.sdk;

import android.content.Context;

import com.leo.stat.StatService;
import com.velvilix.biubiu.R;

/**
 * The app's analytics: hands each event on to the app's statistics SDK (com.leo.stat), which
 * init starts. onEvent, trackEvent, track and logEvent are one operation under the names the
 * callers use.
 */
public final class Analytics {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        StatService.setAppId(context.getString(R.string.stat_app_id));
        StatService.setMarketId(context.getString(R.string.channel));
        StatService.initialize(appContext);
    }

    public static void onEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void track(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void logEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    /**
     * The device id the statistics SDK sends; needs init first.
     */
    public static String getDeviceId() {
        return com.leo.stat.internal.AppUtils.getDeviceId(appContext);
    }
}
