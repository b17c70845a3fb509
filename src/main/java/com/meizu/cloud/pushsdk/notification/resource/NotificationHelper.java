/*
 * Clears notifications through the NotificationManager. Each cancel method scans
 * getActiveNotifications and cancels the matching entries by their own tag and id; updateCount
 * only stores a number.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

/**
 * Clears the notifications that a package has posted: by id, by key (the notification's tag), or all.
 */
public class NotificationHelper {

    /**
     * Cancels by the posted tag as well, because cancel(id) alone reaches only a notification with
     * a null tag.
     */
    public static void cancelNotification(Context context, String packageName, int id) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (posted.getPackageName().equals(packageName) && posted.getId() == id) {
                manager.cancel(posted.getTag(), id);
            }
        }
    }

    /**
     * key.equals tolerates a null tag on the posted side, but a null key throws.
     */
    public static void cancelNotificationByKey(Context context, String packageName, String key) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (posted.getPackageName().equals(packageName) && key.equals(posted.getTag())) {
                manager.cancel(key, posted.getId());
            }
        }
    }

    /**
     * Only entries whose package equals the argument are cancelled; the rest stay.
     */
    public static void clearNotifications(Context context, String packageName) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (posted.getPackageName().equals(packageName)) {
                manager.cancel(posted.getTag(), posted.getId());
            }
        }
    }

    /** Keeps the package's unread count (the launcher's badge, where it shows one). */
    public static void updateCount(Context context, String packageName, int count) {
        // Stores the count under the package name and posts nothing.
        PackageTimeUtils.saveInt(context, count, packageName);
    }

    /**
     * Takes no package, so it drops every notification this app has posted.
     */
    public static void clearAllNotifications(Context context) {
        manager(context).cancelAll();
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
