/*
 * Reads device and app facts from Build, Settings.Secure and the package manager, and refresh
 * copies brand, model and device id into PushGlobals. isRestrictedMode and getDeviceId read
 * PushGlobals.appContext and return false or null while it is unset; getAppVersion uses the
 * Context it is given.
 */
package com.igexin.push.check;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.igexin.push.core.PushGlobals;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * 应用被限制后台运行时闹钟不会按时触发
     */
    public static boolean isRestrictedMode() {
        Context context = PushGlobals.appContext;
        // ActivityManager.isBackgroundRestricted exists only from API 28 (P), so older versions
        // report unrestricted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager also counts as unrestricted.
        return manager != null && manager.isBackgroundRestricted();
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getDeviceId() {
        Context context = PushGlobals.appContext;
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Missing package info or a null context yields null.
            return null;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfoString() {
        // The three values are joined with no separator between them.
        return Build.BRAND + Build.MODEL + Build.SERIAL;
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE;
    }

    public static String getSoftwareInfo() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    public static String getRomName() {
        return Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * 重新读取设备的品牌、型号与标识
     */
    public static void refresh() {
        PushGlobals.deviceBrand = Build.BRAND;
        PushGlobals.deviceModel = Build.MODEL;
        // deviceId becomes null when appContext is unset.
        PushGlobals.deviceId = getDeviceId();
    }

    /**
     * 华为设备上不跟踪回复超时
     */
    public static boolean isHuaweiPatch() {
        // The manufacturer name is matched ignoring case, so any capitalization counts.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
