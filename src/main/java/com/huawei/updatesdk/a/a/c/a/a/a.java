package com.huawei.updatesdk.a.a.c.a.a;

import com.huawei.updatesdk.log.LogUtil;

/**
 * Log lines of the request task: an error with its exception, info and warning.
 */
public class a {
    public static void a(String tag, String message, Throwable e) {
        LogUtil.logException(tag, message, e);
    }

    public static void a(String tag, String message) {
        LogUtil.logInfo(tag, message);
    }

    public static void b(String tag, String message) {
        LogUtil.logWarn(tag, message);
    }
}
