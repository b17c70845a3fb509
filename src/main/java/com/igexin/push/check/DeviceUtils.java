package com.igexin.push.check;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.igexin.push.core.PushGlobals;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * 应用被限制后台运行时闹钟不会按时触发
     */
    public static boolean isRestrictedMode() {
        Context context = PushGlobals.appContext;
        if (Build.VERSION.SDK_INT < 28 || context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }

    /**
     * 华为设备上不跟踪回复超时
     */
    public static boolean isHuaweiPatch() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
