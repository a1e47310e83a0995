package com.velvilix.biubiu.log;

import android.util.Log;

import java.sql.Timestamp;

/**
 * Log封装类
 *
 * ASSERT 7
 * ERROR 6
 * WARN 5
 * INFO 4
 * DEBUG 3
 * VERBOSE 2
 */
public final class Logger {

    // 日志标签
    final private static String LOG_TAG = "DemoApp";

    // 日志等级
    public static int LOG_LEVEL = 2;
    // 日志功能是否开启
    public static boolean ENABLED = true;

    // 启动时间常量
    final private static Timestamp startTime = new Timestamp(System.currentTimeMillis());

    /**
     * Levels are the android.util.Log constants listed in the class comment. Everything is written
     * under LOG_TAG, with the caller's tag prefixed as "tag: msg".
     */
    private static void printLog(int logLevel, String tag, String msg, Throwable throwable) {
        // only messages at or above LOG_LEVEL are printed, and only when ENABLED
        if (ENABLED && logLevel >= LOG_LEVEL) {
            switch (logLevel) {
                case Log.VERBOSE:
                    // throwable may be null, in which case only the message is written.
                    Log.v(LOG_TAG, tag + ": " + msg, throwable);
                    break;
                case Log.DEBUG:
                    Log.d(LOG_TAG, tag + ": " + msg, throwable);
                    break;
                case Log.INFO:
                    Log.i(LOG_TAG, tag + ": " + msg, throwable);
                    break;
                case Log.WARN:
                    Log.w(LOG_TAG, tag + ": " + msg, throwable);
                    break;
                case Log.ERROR:
                    Log.e(LOG_TAG, tag + ": " + msg, throwable);
                    break;
                default:
                    Log.v(LOG_TAG, tag + ": " + msg, throwable);
            }
        }
    }

    /**
     * verbose level
     *
     * @param tag tags
     * @param msg message
     */
    public static void verbose(String tag, String msg) {
        printLog(Log.VERBOSE, tag, msg, null);
    }

    /**
     * Log with Throwable, debug level
     *
     * @param tag tag
     * @param msg msg
     * @param tr Throwable
     */
    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        printLog(Log.DEBUG, tag, msg, tr);
    }

    /**
     * log with params, debug level
     *
     * @param tag tag
     * @param msg message
     */
    public static void debug(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg, null);
    }

    /**
     * tr is passed to Log so its stack trace follows the message, but it is printed only when the
     * level passes the check in printLog.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        printLog(Log.ERROR, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        printLog(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        printLog(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        printLog(Log.ERROR, tag, msg, null);
    }
}
