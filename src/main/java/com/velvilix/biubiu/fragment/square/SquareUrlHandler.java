/*
 * Decides how a navigated URL is handled instead of plain WebView loading. handleUrl dispatches by
 * scheme and host: app-scheme links go to handleLeobiubiuUrl, market links to a store app or the
 * Play Store site, and intent strings to external activities. Facebook and weibo pages go to a
 * viewing activity, and when no WebView is given, other URLs go to an external activity too. The
 * method returns true when the WebView must not load the URL itself.
 */
package com.velvilix.biubiu.fragment.square;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.velvilix.biubiu.home.FragmentTab;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.Logger;

import java.net.URISyntaxException;
import java.util.HashMap;

public class SquareUrlHandler {
	private static final String logTag = SquareUrlHandler.class.getSimpleName();

	/**
	 * Parses the intent URI, adds the BROWSABLE category and clears component and selector, so
	 * only activities that accept browsable links can receive it.
	 */
	private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
		Intent intent = Intent.parseUri(uri, 0);
		intent.addCategory("android.intent.category.BROWSABLE");
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}

	/**
	 * Splits the encoded query on & and each pair at its first =, decoding both sides; pairs
	 * without = are dropped and a repeated key keeps its last value, e.g. a=1&b&a=2 gives {a=2}.
	 */
	public static HashMap parseQueryParams(Uri uri) {
		HashMap params = new HashMap();
		if(uri != null) {
			String query = uri.getEncodedQuery();
			if(query != null) {
				String[] pairs = query.split("&");

				for(int i = 0; i < pairs.length; ++i) {
					String[] keyValue = pairs[i].split("=", 2);
					if(keyValue.length == 2) {
						String key = Uri.decode(keyValue[0]);
						String value = Uri.decode(keyValue[1]);
						params.put(key, value);
					}
				}
			}
		}

		return params;
	}

	public static boolean handleUrl(MainFragmentActivity activity, WebView view, String url) {
		boolean handled = true;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		int versionCode;
		String host;
		if("leobiubiu".equalsIgnoreCase(scheme)) {
			handled = handleLeobiubiuUrl(activity, view, url);
		} else if("market".equalsIgnoreCase(scheme)) {
			try {
				activity.startActivity(parseBrowsableIntent(url));
			} catch (Exception e) {
				// Fall back to the Play Store web page
				Uri storeUri = Uri.parse("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
				Intent storeIntent = new Intent("android.intent.action.VIEW");
				storeIntent.setData(storeUri);
				activity.startActivity(storeIntent);
			}
		} else if(url.startsWith("#Intent;") && url.endsWith(";end")) {
			try {
				Intent parsedIntent = parseBrowsableIntent(url);
				parsedIntent.setData(uri);
				activity.startActivity(parsedIntent);
			} catch (Exception e) {
				Logger.error(logTag, e.getMessage());
			}
		} else {
			host = uri.getHost();
			Intent intent;
			if("www.facebook.com".equalsIgnoreCase(host)) {
				PackageManager packageManager = activity.getPackageManager();
				String target;

				try {
					PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
					versionCode = packageInfo.versionCode;
					// Facebook app builds at or above 3002850 open the URL in the app's web modal;
					// older builds get a fixed page link, and without the app the web URL is used.
					if(versionCode >= 3002850) {
						target = "fb://facewebmodal/f?href=" + url;
					} else {
						target = "fb://page/1000000000000000000";
					}
				} catch (PackageManager.NameNotFoundException e) {
					target = url;
				}

				intent = new Intent("android.intent.action.VIEW");
				// 268435456 is FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(268435456);
				intent.setData(Uri.parse(target));

				try {
					activity.startActivity(intent);
				} catch (Exception e) {
					// If nothing handles the fb: URI, the original URL is tried instead; a second
					// failure propagates to the caller.
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
				}
			} else if("weibo.com".equalsIgnoreCase(host)) {
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(uri);
				activity.startActivity(intent);
			} else if(view == null) {
				try {
					activity.startActivity(parseBrowsableIntent(url));
				} catch (Exception e) {
					e.printStackTrace();
					handled = false;
				}
			} else {
				// False lets the WebView load ordinary pages itself.
				handled = false;
			}
		}

		return handled;
	}

	/**
	 * Hosts selection, templatelist and myprofile store the tag parameter as a pending action and
	 * switch tab. Square and webinapp load the url parameter in the given WebView, or externally
	 * when there is none. Webinsystem opens it externally, and any other host launches the whole
	 * URL as an intent.
	 */
	private static boolean handleLeobiubiuUrl(MainFragmentActivity activity, WebView view, String url) {
		String host = Uri.parse(url).getHost();
		HashMap params = parseQueryParams(Uri.parse(url));
		String tag = (String)params.get("tag");
		boolean handled = false;
		if("selection".equalsIgnoreCase(host)) {
			activity.setPendingAction(tag);
			activity.selectTab(FragmentTab.HOT);
			handled = true;
		} else if("templatelist".equalsIgnoreCase(host)) {
			activity.setPendingAction(tag);
			activity.selectTab(FragmentTab.TEMPLATE);
			handled = true;
		} else if("myprofile".equalsIgnoreCase(host)) {
			activity.setPendingAction(tag);
			activity.selectTab(FragmentTab.MINE);
			handled = true;
		} else if(!"square".equalsIgnoreCase(host) && !"webinapp".equalsIgnoreCase(host)) {
			if("webinsystem".equalsIgnoreCase(host)) {
				try {
					activity.startActivity(parseBrowsableIntent((String)params.get("url")));
				} catch (Exception e) {
					e.printStackTrace();
				}

				handled = true;
			} else {
				try {
					activity.startActivity(parseBrowsableIntent(url));
					handled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			String targetUrl = (String)params.get("url");
			if(view != null) {
				view.loadUrl(targetUrl);
			} else {
				try {
					activity.startActivity(parseBrowsableIntent(targetUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}

				handled = true;
			}
		}

		return handled;
	}
}
