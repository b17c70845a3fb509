/*
 * Logging helpers under one fixed tag.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** The push client's log, on android.util.Log. */
public final class Logger2 {
    private static final String TAG = "HeytapPush";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * A short alias for error.
     */
    public static void e(String message) {
        error(message);
    }
}
