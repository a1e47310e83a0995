/*
 * Static logging front for the SDK: every public method funnels into print, which filters by
 * priority and appends the stack trace when a Throwable is given. The debug flag is process-wide
 * and stays set once enabled, because no method clears it.
 */
package com.leo.stat.internal;

import android.util.Log;

import com.leo.stat.StatService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log. A message is printed when its priority reaches StatService.getDebugLevel(), or
 * always once enableDebug has been called. Failed assertions and checks are logged, never thrown.
 */
public class StatLogger {

	private static boolean debug = false;

	public static void enableDebug() {
		debug = true;
	}

	public static void debug(String tag, String msg) {
		print(Log.DEBUG, tag, msg, null);
	}

	public static void info(String tag, String msg) {
		print(Log.INFO, tag, msg, null);
	}

	public static void log(String tag, String msg) {
		// Same priority as info; the two differ only in name.
		print(Log.INFO, tag, msg, null);
	}

	public static void error(String tag, String msg) {
		print(Log.ERROR, tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable tr) {
		print(Log.ERROR, tag, msg, tr);
	}

	public static void exception(Throwable tr, String tag, String msg) {
		print(Log.ERROR, tag, msg, tr);
	}

	public static void assertTrue(boolean condition, String tag, String msg) {
		if (!condition) {
			print(Log.ASSERT, tag, "assert failed : " + msg, null);
		}
	}

	public static void check(boolean condition, String tag, String msg) {
		if (!condition) {
			print(Log.WARN, tag, "check failed : " + msg, null);
		}
	}

	public static void assertThread(Thread thread, String tag, String msg) {
		// The message names the expected thread, or "null" when none is given, and nothing is
		// logged when the current thread matches.
		assertTrue(Thread.currentThread() == thread, tag, msg + " called out of thread " + (thread == null ? null : thread.getName()));
	}

	public static String formatTime(long time) {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
	}

	/** Logs the SDK method that was called (in debug only). */
	public static void traceCall() {
		if (debug) {
			// Index 0 is traceCall itself, so index 1 is the SDK method that called it.
			StackTraceElement caller = new Throwable().getStackTrace()[1];
			print(Log.DEBUG, "com.leo.stat.trace", caller.getClassName() + "." + caller.getMethodName(), null);
		}
	}

	private static void print(int priority, String tag, String msg, Throwable tr) {
		// Android priorities rise from VERBOSE 2 to ASSERT 7; with a level of 4, info and error
		// messages print and debug messages are dropped.
		if (debug || priority >= StatService.getDebugLevel()) {
			Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
		}
	}
}
