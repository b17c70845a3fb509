package com.huawei.updatesdk.a.a;

import com.huawei.updatesdk.log.LogUtil;

/**
 * Log lines of the update SDK: error, info and warning.
 */
public class UpdateLog {
    public static void error(String tag, String message) {
        LogUtil.logError(tag, message);
    }

    public static void info(String tag, String message) {
        LogUtil.logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        LogUtil.logWarn(tag, message);
    }
}
