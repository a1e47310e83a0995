/*
 * Collects build, screen, locale, network and SDK version facts into one JSON object each time
 * getDeviceJson is called.
 */
package com.leo.stat.internal;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.leo.stat.StatService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device facts a store attaches to its first package ("dev").
 */
public class DeviceInfoProvider {
	private final Context context;

	public DeviceInfoProvider(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new object on each call, so values such as the network type reflect the moment of
	 * the call. "res" is width by height in pixels, for example "1080x1920", and "n" is "none"
	 * when offline.
	 */
	public JSONObject getDeviceJson() throws JSONException {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		JSONObject json = new JSONObject();
		json.put("model", Build.MODEL);
		json.put("brand", Build.MANUFACTURER);
		json.put("os", Build.VERSION.RELEASE);
		json.put("api", Build.VERSION.SDK_INT);
		json.put("res", metrics.widthPixels + "x" + metrics.heightPixels);
		json.put("lang", Locale.getDefault().toString());
		json.put("n", AppUtils.getNetworkType(context));
		json.put("sv", StatService.getSdkVersion());
		return json;
	}
}
