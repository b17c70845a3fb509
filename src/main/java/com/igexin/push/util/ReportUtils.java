/*
 * Static front over DeviceInfo: needReport asks whether an upload is due, and report starts one
 * asynchronously on the shared app context.
 */
package com.igexin.push.util;

import com.igexin.push.check.DeviceInfo;
import com.igexin.push.core.PushGlobals;

/**
 * 设备信息每天最多上报一次
 */
public final class ReportUtils {
    private ReportUtils() {
    }

    public static boolean needReport() {
        return DeviceInfo.isUploadDue();
    }

    public static void report() {
        DeviceInfo.uploadInfoAsync(null, PushGlobals.appContext);
    }
}
