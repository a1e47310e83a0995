package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's FacebookSdk (obfuscated as "com.facebook.x"), of which the
 * app uses only this: a(Context) initialises the SDK with the application's context, f() gives that
 * context back.
 */
public final class x {

	private static volatile Context applicationContext;

	private x() {
	}

	public static void a(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static Context f() {
		if (applicationContext == null) {
			throw new IllegalStateException("The SDK has not been initialized, call a(Context) first");
		}
		return applicationContext;
	}
}
