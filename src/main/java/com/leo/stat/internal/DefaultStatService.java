/*
 * Default statistics service that builds its upload settings from app resources and reports app
 * init, app start, page start and page show through the inherited track methods. A new session is
 * detected from the time elapsed since the last endPageNamed call.
 */
package com.leo.stat.internal;

import android.app.Activity;
import android.content.Context;

import com.leo.stat.StatService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeMap;

public class DefaultStatService extends StatServiceCore {

	/**
	 * The URL is the api_base_url string plus "c/" and the app id; a malformed result leaves it
	 * null. Debug mode picks DebugUploadConfig with smaller values.
	 */
	private static DefaultUploadConfig createConfig(Context context) {
		URL uploadUrl;
		try {
			// the app's base-URL setting (string resource api_base_url)
			uploadUrl = new URL(context.getString(context.getResources().getIdentifier("api_base_url", "string", context.getPackageName()))
					+ "c/" + StatService.getAppId());
		} catch (MalformedURLException e) {
			StatLogger.assertTrue(false, "com.leo.stat.internal.DefaultStateService", "invalid url");
			uploadUrl = null;
		}
		return !StatService.isDebugOn() ? new DefaultUploadConfig(uploadUrl,
				60000, 3600000)
				: new DebugUploadConfig(uploadUrl, 10000, 180000);
	}

	/**
	 * Guards lastPauseNanos, written by endPageNamed and read by startPageNamed, across threads.
	 */
	private Object lock = new Object();

	private long lastPauseNanos = 0;

	public DefaultStatService(Context context) {
		super(context, new DefaultDataStore(context, "default",
				createConfig(context), new DefaultPackageCreator()));
	}

	@Override
	public boolean initService() {
		if (!super.initService()) {
			return false;
		}

		trackEvent("^global", "app_init", 1, 11,
				null, null);
		return true;
	}

	public void startPage(Activity page) {
		startPageNamed(page.getClass().getSimpleName());
	}

	public void startPageNamed(String page) {
		long passedMillis = 0;
		synchronized (lock) {
			passedMillis = (System.nanoTime() - lastPauseNanos) / 1000000L;
		}

		// Example: the next page starting 45000 ms after the last end, with a 30000 ms timeout,
		// sends app_start with the network type before page_start.
		boolean isNewSession = (passedMillis > StatService.getSessionTimeout()) ? true
				: false;

		if (isNewSession) {
			String network = AppUtils.getNetworkType(context);

			TreeMap params = new TreeMap();
			params.put("n", network);
			trackEvent("^global", "app_start", 1, 11,
					null, params);
		}

		trackEvent(page, "page_start", 1, 11, null, null);
		trackPage(page, "page_show", 11, null);
	}

	public void endPage(Activity page) {
		endPageNamed(page.getClass().getSimpleName());
	}

	public void endPageNamed(String page) {
		trackPageEnd(page, "page_show", 11, null, null);

		synchronized (lock) {
			lastPauseNanos = System.nanoTime();
		}
	}

}
