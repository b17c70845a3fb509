/*
 * Asks ReportUtils whether a device report is needed and sends one only when it is.
 */
package com.igexin.push.check;

import com.igexin.push.util.ReportUtils;

/**
 * 上传成功后检查是否该上报设备信息
 */
public final class DeviceChecker {
    private DeviceChecker() {
    }

    public static void runCheck() {
        if (ReportUtils.needReport()) {
            ReportUtils.report();
        }
    }
}
