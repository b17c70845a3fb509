package com.huawei.updatesdk.a.a;

import com.huawei.updatesdk.log.LogUtil;

/**
 * Log lines of the update SDK: error, info and warning.
 */
public class a {
    public static void a(String tag, String message) {
        LogUtil.logError(tag, message);
    }

    public static void b(String tag, String message) {
        LogUtil.logInfo(tag, message);
    }

    public static void c(String tag, String message) {
        LogUtil.logWarn(tag, message);
    }
}
