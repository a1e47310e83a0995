/*
 * Static helpers that read the active network from ConnectivityManager and the app version and
 * Android ID from the platform, and turn a digest of text into lower-case hex. isNetworkAvailable
 * combines connectivity with StatService.isWifiOnly, while DeviceInfoProvider sends the result of
 * getNetworkType.
 */
package com.leo.stat.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.leo.stat.StatService;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device and network facts the SDK sends or checks (not the app's log.AppUtils).
 */
public class AppUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or there is no active network, and both public callers
		// treat null as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** "wifi", "mobile", "other", or "none" when not connected. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// For example, a connected mobile network gives "mobile", and any other type, such as
		// ethernet, gives "other".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
	}

	/** Connected, and on wifi when StatService.setWifiOnly(true) asks for it. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && (!StatService.isWifiOnly() || info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			StatLogger.exception(e, "com.leo.stat.internal.AppUtils", "can't get app version");
			// Fallback, so callers get a version string even when the package lookup fails.
			return "1.0.0";
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Empty string instead of null when the setting is absent.
		return id == null ? "" : id;
	}

	public static String toHex(MessageDigest digest, String text) {
		byte[] bytes;
		try {
			bytes = digest.digest(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// The mask stops negative bytes from sign-extending: byte -1 becomes 255 and prints
			// "ff", so each byte yields exactly two hex digits.
			hex.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return hex.toString();
	}
}
