/*
 * Static helpers for an Android SDK: device id lookup, query-parameter extraction, SHA-1 hex
 * hashing, installed-app checks and network availability. getAndroidId caches its value in a
 * static field after the first lookup. sha1 goes through hashWithAlgorithm and digestBytes to
 * toHex, and isAppInstalled relies on getAppPackageName to map a scheme to a package before
 * querying PackageManager.
 */
package com.velvilix.mega.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class MegaUtils {

    /**
     * After the first call the cached value is returned and the context is no longer read.
     */
    public static String getAndroidId(Context context) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    private static String androidId = null;

    public static String getUrlParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            URI uri = new URI(url);
            List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
            if (params != null && params.size() > 0) {
                for (NameValuePair param : params) {
                    if (TextUtils.equals(param.getName(), name)) {
                        return param.getValue();
                    }
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String hashWithAlgorithm(String algorithm, byte[] token) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unavailable algorithm yields null rather than an exception.
            return null;
        }

        return digestBytes(md, token);
    }

    private static String digestBytes(MessageDigest digest, byte[] token) {
        digest.update(token);
        byte[] digestped = digest.digest();
        return toHex(digestped);
    }

    /**
     * Returns 40 lowercase hex characters, since SHA-1 yields 20 bytes.
     */
    public static String sha1(byte[] token) {
        return hashWithAlgorithm("SHA-1", token);
    }

    public static Collection asUnmodifiable(Object... someObjs) {
        return Collections.unmodifiableCollection(Arrays.asList(someObjs));
    }

    public static boolean isAppInstalled(Context context, String scheme) {
        ApplicationInfo info = null;
        PackageManager pm = context.getPackageManager();
        String packageName = getAppPackageName(scheme);
        // Unknown schemes map to null, so they return false without any PackageManager lookup.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                info = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.info("LeoMegaUtility","" + scheme + " doesn't exist. The information of exception ："  + e.getMessage());
            }
        }

        return info != null;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }


    /**
     * Four fixed scheme strings are recognised; matching is exact and case-sensitive, and anything
     * else, including null, returns null.
     */
    public static String getAppPackageName(String scheme) {
        if (TextUtils.equals("weibo", scheme)) {
            return "com.sina.weibo";
        } else if (TextUtils.equals("weixin", scheme)) {
            return "com.tencent.mm";
        } else if (TextUtils.equals("facebook", scheme)) {
            return "com.facebook.katana";
        } else if (TextUtils.equals("twitter", scheme)) {
            return "com.twitter.android";
        }
        return null;
    }

    /**
     * Writes each byte as two hex digits, high nibble first; masking with 0x0f drops sign
     * extension, so byte -1 gives "ff" and 10 gives "0a".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(Integer.toHexString((b >> 4) & 0x0f));
            builder.append(Integer.toHexString((b >> 0) & 0x0f));
        }
        return builder.toString();
    }

    /**
     * Returns null when context is null, no ConnectivityManager exists, or there is no active
     * network.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo;
    }

    /**
     * True only when an active network exists and reports itself available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }
}
