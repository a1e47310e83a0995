/*
 * Sends SDK log messages to Android's Log under the single tag LEO_MEGA_SDK, with the caller's tag
 * prefixed to the text. Every helper funnels into logWithThrowable, which drops the message unless
 * isLoggable allows its level.
 */
package com.velvilix.mega.internal.utils;

import android.util.Log;

import com.velvilix.mega.LeoMegaSdk;

public class Logger {

    public static void log(int level, String tag, String message) {
        logWithThrowable(level, tag, message, null);
    }

    public static void logWithThrowable(int level, String tag, String message, Throwable throwable) {
        // Checked before formatting, so suppressed messages cost no string concatenation.
        if (!isLoggable(level)) {
            return;
        }
        switch (level) {
            case Log.VERBOSE:
                Log.v("LEO_MEGA_SDK", tag + ": " + message, throwable);
                break;
            case Log.DEBUG:
                Log.d("LEO_MEGA_SDK", tag + ": " + message, throwable);
                break;
            case Log.INFO:
                Log.i("LEO_MEGA_SDK", tag + ": " + message, throwable);
                break;
            case Log.WARN:
                Log.w("LEO_MEGA_SDK", tag + ": " + message, throwable);
                break;
            case Log.ERROR:
                Log.e("LEO_MEGA_SDK", tag + ": " + message, throwable);
                break;
            // Levels outside the five cases, such as Log.ASSERT, are written at verbose priority.
            default:
                Log.v("LEO_MEGA_SDK", tag + ": " + message, throwable);
                break;
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        logWithThrowable(Log.DEBUG, tag, message, throwable);
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    /**
     * ERROR always passes; other levels pass only while the SDK log switch is on and the level is
     * at least DEBUG, so VERBOSE (2) is never logged.
     */
    public static boolean isLoggable(int logLevel) {
        if (Log.ERROR == logLevel) {
            return true;
        }
        boolean loggable = false;
        if (LeoMegaSdk.isLogOn()) {
            if (logLevel >= Log.DEBUG) {
                loggable = true;
            }
        } else {
            loggable = false;
        }
        return loggable;
    }
}
