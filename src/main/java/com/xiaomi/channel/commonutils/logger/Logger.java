/*
 * Sends the SDK's log lines to logcat under one shared tag, at error, info or warning level.
 * logException, log and warn are aliases that forward to logThrowable, logInfo and logWarning.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The Xiaomi SDK's log, on android.util.Log. */
public final class Logger {
    private static final String TAG = "XiaomiSdk";

    public static void logThrowable(Throwable throwable) {
        // Error level, carrying the throwable's stack trace.
        Log.e(TAG, "", throwable);
    }

    public static void logException(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        logInfo(message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message) {
        logWarning(message);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
