package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.logging.PushLogger;

/**
 * Static front of the SDK's logger: every call goes to {@link PushLogger}, which writes
 * to logcat when debugging is on and buffers the record for the SDK's log files.
 */
public class DebugLogger {

    public static void i(String tag, String message) {
        PushLogger.getInstance().logInfo(tag, message);
    }

    public static void d(String tag, String message) {
        PushLogger.getInstance().logDebug(tag, message);
    }

    public static void e(String tag, String message) {
        PushLogger.getInstance().logError(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        PushLogger.getInstance().logError(tag, message, error);
    }
}
