package com.velvilix.mega;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * For the sign-in tests: each test starts as a new process would (the SDK's and the account code's
 * singletons, which the test JVM would otherwise keep from an earlier test, are dropped), and waits
 * for answers that arrive on the HTTP client's threads while the main looper runs.
 */
public final class MegaTestSupport {

	private static final String[][] SINGLETONS = {
			{"com.velvilix.mega.LeoMegaSdk", "appContext"},
			{"com.velvilix.mega.LeoMegaSdk", "appId"},
			{"com.velvilix.mega.LeoMegaAccountManager", "instance"},
			{"com.velvilix.mega.internal.ConfigManager", "instance"},
			{"com.velvilix.mega.internal.ServiceTokenManager", "instance"},
			{"com.velvilix.mega.internal.account.LoginHandler", "instance"},
			{"com.velvilix.mega.internal.utils.LeoMegaConnectionManager", "instance"},
			{"com.velvilix.mega.internal.utils.MegaUtils", "androidId"},
			{"com.velvilix.biubiu.AccountManager", "instance"},
			{"com.velvilix.biubiu.account.AccountStore", "instance"},
			{"com.velvilix.biubiu.account.RequestSigner", "instance"},
			{"com.velvilix.biubiu.account.LoginManager", "instance"},
			{"com.velvilix.biubiu.wechat.WeChatHelper", "instance"},
	};

	public static void freshProcess() throws Exception {
		// a new process has none of the SDK's delayed tasks of an earlier test
		com.velvilix.mega.internal.utils.TaskExecutor.getExecutor().getQueue().clear();
		// a device has an ANDROID_ID (the SDK sends it); Robolectric's settings start without one
		android.provider.Settings.Secure.putString(
				org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// nor an earlier test's screens still subscribed to events, whose requests would run in this one
		Field subscribers = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
		subscribers.setAccessible(true);
		com.velvilix.biubiu.event.EventBus bus = com.velvilix.biubiu.event.EventBus.getInstance();
		for (Object subscriber : new java.util.ArrayList<Object>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
			if (subscriber instanceof android.app.Activity || subscriber instanceof android.support.v4.app.Fragment
					|| subscriber instanceof android.view.View) {
				bus.unregister(subscriber);
			}
		}
		for (String[] singleton : SINGLETONS) {
			Class<?> type;
			try {
				type = Class.forName(singleton[0]);
			} catch (ClassNotFoundException e) {
				continue;
			}
			Field field = type.getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/**
	 * The sign-in SDK loads its configuration 5 s after its start, or at once when the network comes
	 * up: tests that only need it loaded say the network came up.
	 */
	public static void networkUp() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> com.velvilix.mega.internal.ConfigManager.getInstance(app).getFacebookAppId() != null);
	}

	/** Runs the main looper until the condition holds, or fails after 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
