package com.velvilix.biubiu.sdk;
// PRIVATE CHECK COPY ONLY
public final class Analytics {
    public static void onEvent(android.content.Context c, String a, String b) {}
    public static String getDeviceId() { return "test-device"; }
}
