/*
 * Builds and posts notifications keyed by the message id cast to int, and keeps those ids in an
 * in-memory set so a later repeal can report whether one was posted. Posting, cancelling all and
 * repealing one keep that set in step with the notification manager. The set is lost when the
 * process ends, so repealing also checks the notifications still shown.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.vivo.push.model.InsideNotificationItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Posts the SDK's notifications on a channel of its own, one per message id, and removes them. */
public final class NotifyAdapterUtil {
    private static final String CHANNEL_ID = "push";
    /**
     * Synchronized, so concurrent posts, clears and removals do not corrupt the set; it holds only
     * ids posted since this process started.
     */
    private static final Set<Integer> POSTED = Collections.synchronizedSet(new HashSet<Integer>());

    private NotifyAdapterUtil() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A click opens the app through its launcher activity. */
    public static void pushNotification(Context context, Bitmap icon, Bitmap picture, InsideNotificationItem item, long msgId) {
        NotificationManager manager = manager(context);
        Notification.Builder builder;
        // From Android 8.0 (API 26) a notification needs a channel; creating a channel that
        // already exists leaves it unchanged.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An app with no icon reports 0, which is not a valid small icon, so the system default
        // app icon is used instead.
        int smallIcon = context.getApplicationInfo().icon;
        builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(item.getTitle()).setContentText(item.getContent()).setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the message id as the request code keeps each message's PendingIntent
            // separate; FLAG_IMMUTABLE is required from Android 12 (API 31).
            builder.setContentIntent(PendingIntent.getActivity(context, (int) msgId, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // The id is the low 32 bits of msgId, so message ids 1 and 4294967297 both map to 1, and
        // the second post replaces the first.
        manager.notify((int) msgId, builder.build());
        POSTED.add((int) msgId);
    }

    public static void cancelNotify(Context context) {
        manager(context).cancelAll();
        POSTED.clear();
    }

    /** Removes the notification of a message; false when none was posted for it. */
    public static boolean repealNotifyById(Context context, long msgId) {
        boolean posted = POSTED.remove((int) msgId);
        if (!posted && Build.VERSION.SDK_INT >= 23) {
            for (StatusBarNotification shown : manager(context).getActiveNotifications()) {
                // notify without a tag posts an untagged notification, so only untagged
                // notifications with this id count as a match.
                if (shown.getId() == (int) msgId && shown.getTag() == null) {
                    posted = true;
                    break;
                }
            }
        }
        // The cancel runs whether or not the id was found; cancelling an id with no notification
        // has no effect.
        manager(context).cancel((int) msgId);
        return posted;
    }
}
