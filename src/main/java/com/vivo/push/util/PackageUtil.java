/*
 * Asks the package manager whether a package is installed, enabled or a system app, and scans the
 * running processes to find the current process's name.
 */
package com.vivo.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/** Facts about packages and processes on the device. */
public final class PackageUtil {
    private PackageUtil() {
    }

    /** -1 when the package is not installed, 1 for a system app, 0 for another app. */
    public static int getChannel(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // FLAG_SYSTEM is set for apps on the system image, including system apps that have
            // been updated.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Whether the package is installed and enabled. */
    public static boolean isPackageSupported(Context context, String packageName) {
        try {
            // An installed but disabled package returns false here, the same as a missing one.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        // Picks the entry whose pid equals this process's pid; the result is null if the list
        // lacks it or the activity service is unavailable.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }
}
