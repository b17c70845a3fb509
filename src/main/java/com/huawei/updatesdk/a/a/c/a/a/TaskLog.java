package com.huawei.updatesdk.a.a.c.a.a;

import com.huawei.updatesdk.log.LogUtil;

/**
 * Log lines of the request task: an error with its exception, info and warning.
 */
public class TaskLog {
    public static void error(String tag, String message, Throwable e) {
        LogUtil.logException(tag, message, e);
    }

    public static void info(String tag, String message) {
        LogUtil.logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        LogUtil.logWarn(tag, message);
    }
}
