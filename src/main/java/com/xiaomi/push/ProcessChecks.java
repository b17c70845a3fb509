/*
 * Finds the current process among the running app processes by pid and compares its name with the
 * package name. It answers false when the service or the process list is unavailable, or when the
 * pid is not listed.
 */
package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Process checks. */
public class ProcessChecks {
    /** True in the app's main process, whose name is the package name. */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
