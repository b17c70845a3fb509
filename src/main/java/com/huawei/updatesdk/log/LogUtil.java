/*
 * Thin wrappers over android.util.Log that put the same prefix in front of every tag before
 * logging at error, info or warn level. The Throwable overloads append a newline and the stack
 * trace to the message and log it as an error.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

public class LogUtil {
    public static void logError(String tag, String value) {
        String loginfo = StringCodec._se_v1("").intern() + tag;
        Log.e(loginfo, value);

    }

    public static void logError(String tag, String value, Throwable e) {
        logError(tag, value + '\n' + Log.getStackTraceString(e));
    }

    public static void logException(String tag, String value, Throwable e) {
        logError(tag, value, e);
    }

    public static void logInfo(String tag, String value) {
        String loginfo = StringCodec._se_v1("").intern() + tag;
        Log.i(loginfo, value);
    }

    public static void logWarn(String tag, String value) {
        String loginfo = StringCodec._se_v1("").intern() + tag;
        Log.w(loginfo, value);
    }
}
