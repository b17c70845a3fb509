/*
 * Sends log lines to logcat at five levels; each level has a plain-object form and a format form,
 * and warn and error also take a Throwable.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Locale;

/**
 * Log facade of the network framework: writes to logcat, formatting the message with its arguments.
 */
public class Logger {

    public static void v(String tag, Object msg) {
        println(Log.VERBOSE, tag, msg);
    }

    /**
     * With exactly two arguments the Object overload wins, so w(tag, "50%") logs the text as is;
     * the format form applies only when arguments follow.
     */
    public static void v(String tag, String fmt, Object... args) {
        println(Log.VERBOSE, tag, format(fmt, args));
    }

    public static void d(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String fmt, Object... args) {
        println(Log.DEBUG, tag, format(fmt, args));
    }

    public static void i(String tag, Object msg) {
        println(Log.INFO, tag, msg);
    }

    public static void i(String tag, String fmt, Object... args) {
        println(Log.INFO, tag, format(fmt, args));
    }

    public static void w(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void w(String tag, String fmt, Object... args) {
        println(Log.WARN, tag, format(fmt, args));
    }

    /**
     * A call with a Throwable as third argument binds here, not to the format form, so the stack
     * trace is logged.
     */
    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String fmt, Object... args) {
        println(Log.ERROR, tag, format(fmt, args));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    private static String format(String fmt, Object... args) {
        // Locale.ROOT keeps numbers formatted the same on every device locale.
        return String.format(Locale.ROOT, fmt, args);
    }

    private static void println(int priority, String tag, Object msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.println(priority, tag, String.valueOf(msg));
    }
}
