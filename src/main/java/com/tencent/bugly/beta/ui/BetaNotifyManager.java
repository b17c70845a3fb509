/*
 * Posts the upgrade notification and builds the broadcasts its clicks send. The first a() stores
 * the action string, task and page in the shared instance, where UpgradeDialog reads the task. The
 * body click carries request 1 and the "Open" action carries request 2, both sent to BetaReceiver.
 * UpgradeDialog reuses a(Context, int) for request 1, so its button and the notification reach the
 * receiver the same way.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadTask;

/** The download notification; its clicks come back to BetaReceiver with the action intentFilter. */
public class BetaNotifyManager {
    public static BetaNotifyManager instance = new BetaNotifyManager();
    private static final String CHANNEL = "bugly_upgrade";
    private static final int ID = 1001;
    public String intentFilter;
    public Fragment fragment;
    public DownloadTask task;

    /** Shows the notification of the task's download; a click acts on the task, "Open" reopens the page. */
    public void a(Context context, DownloadTask task, Fragment page) {
        // Set here and read by a(Context, int), so a click intent built before the first
        // notification has a null action.
        this.intentFilter = context.getPackageName() + ".beta.NOTIFY";
        this.task = task;
        this.fragment = page;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. The fixed ID means each call replaces the
        // earlier notification instead of adding another.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Upgrade", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(ID, builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("Upgrade")
                .setContentIntent(b(context, 1)).addAction(0, "Open", b(context, 2)).build());
    }

    /** A click: the notification action with the request, to BetaReceiver. */
    public Intent a(Context context, int request) {
        // The explicit class delivers the broadcast only to BetaReceiver; the request number
        // travels as an extra.
        return new Intent(intentFilter).setClass(context, BetaReceiver.class)
                .putExtra(StringCodec._se_v1("").intern(), request);
    }

    private PendingIntent b(Context context, int request) {
        // Using the request number as the request code keeps the two clicks apart. Their intents
        // differ only in extras, so with one code UPDATE_CURRENT would let both share a single
        // PendingIntent carrying the last extras.
        return PendingIntent.getBroadcast(context, request, a(context, request),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
