/*
 * Brings this app to the front when a notification asks to open it, and is started on its own
 * thread by SkipActionHandler. It scans up to 100 running tasks for the first one whose top
 * activity belongs to this package and starts that activity again, with the notification params
 * added as string extras. If no task matches, or the scan throws, it falls back to the app's
 * launcher intent. It logs an error when that intent is also missing.
 */
package com.vivo.push.command2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.util.Logger2;

import java.util.List;
import java.util.Map;

final class LaunchTopActivityTask implements Runnable {
    public final Context context;
    /**
     * Notification params that become intent extras through SkipActionHandler.addExtras; a null
     * map adds none.
     */
    public final Map params;
    public final SkipActionHandler skipHandler;

    public LaunchTopActivityTask(SkipActionHandler skipHandler, Context context, Map map) {
        this.skipHandler = skipHandler;
        this.context = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = StringCodec._se_v1("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringCodec._se_v1("").intern());
        try {
            List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (RunningTaskInfo runningTaskInfo : runningTasks) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    // Only the first matching task is used, because the method returns right after
                    // starting its activity.
                    if (componentName.getPackageName().equals(packageName)) {
                        Logger2.debug(tag, StringCodec._se_v1("").intern() + componentName.getClassName());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        SkipActionHandler.addExtras(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(tag, StringCodec._se_v1("").intern(), e);
        }
        // Also reached when the task list is null or holds no task from this package.
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SkipActionHandler.addExtras(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        Logger2.error(tag, StringCodec._se_v1("").intern());
    }
}
