package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.Logger2;

/**
 * Static log entry of the HMS SDK pieces, on one shared {@link Logger2}.
 */
public class HMSLog {
    private static final Logger2 LOGGER = new Logger2();

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    private static void println(int priority, String tag, String msg) {
        LOGGER.println(priority, tag, msg);
    }
}
