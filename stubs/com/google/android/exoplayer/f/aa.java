package com.google.android.exoplayer.f;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for ExoPlayer v1's util.Util (obfuscated as "f.aa"): closeQuietly, isLocalFileUri and
 * getUserAgent.
 */
public final class aa {

	private aa() {
	}

	public static void a(OutputStream outputStream) {
		try {
			outputStream.close();
		} catch (IOException e) {
			// closing quietly
		}
	}

	/** True for a URI without a scheme (a plain path) or with the file scheme. */
	public static boolean a(Uri uri) {
		String scheme = uri.getScheme();
		return TextUtils.isEmpty(scheme) || "file".equals(scheme);
	}

	/** "applicationName/versionName (Linux;Android release)". */
	public static String a(Context context, String applicationName) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
	}
}
