/*
 * Debug and verbose output appear only while one process-wide flag is set, but info, warn and
 * error lines always reach Android's log. The Context overloads use the app's package name as the
 * tag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The push SDK's log: debug lines only in debug mode, app lines under the app's package name. */
public final class Logger2 {
    /**
     * Volatile, so a setDebug call on one thread is seen by loggers on other threads without
     * locking.
     */
    private static volatile boolean debugMode;

    private Logger2() {
    }

    public static void setDebug(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Same gating as debug; log and d are plain aliases for it.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (debugMode) {
            Log.d(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (debugMode) {
            Log.v(tag, message);
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Verbose lines under the package-name tag still need debug mode; appInfo and appError do not.
     */
    public static void appVerbose(Context context, String message) {
        verbose(context.getPackageName(), message);
    }

    public static void appInfo(Context context, String message) {
        info(context.getPackageName(), message);
    }

    public static void appError(Context context, String message) {
        error(context.getPackageName(), message);
    }

    /**
     * Writes at warn level, so the line is shown even when debug mode is off.
     */
    public static void logToContext(Context context, String message) {
        warn(context.getPackageName(), message);
    }
}
