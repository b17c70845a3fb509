/*
 * Turns one message into one posted system notification. show() creates the channel on Android O
 * and later, then fills in the title, text, icon, alert defaults and an optional custom sound. It
 * then lets the subclass's applyStyle add its look, and posts under an id derived from the task
 * id. Both the click intent and the delete intent are broadcasts to the click package that carry
 * the whole message.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;

/**
 * Posts a message as a notification: title and content, the app's icon, its alerts, a click that hands
 * the message back to the app's message receiver (the click handler) and a dismissal that does the
 * same (the state report). Subclasses add their style.
 */
public abstract class StyledPushNotification implements ActionCallback {
    /**
     * Every style posts to this one channel, which is named after the app's label.
     */
    private static final String CHANNEL_ID = "push";

    protected final Context context;
    protected final PushNotificationBuilder builder;

    public StyledPushNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(context);
        }
        // The same task id always gives the same id, so a repeated message replaces the earlier
        // one; every message without a task id shares id 0.
        int id = message.getTaskId() == null ? 0 : message.getTaskId().hashCode();
        // The icon is 0 when the app declares none, so the system chat icon stands in.
        int icon = context.getApplicationInfo().icon;
        notification.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .setContentIntent(backToApp(message, id))
                .setDeleteIntent(backToApp(message, id + 1));
        AdvanceSetting setting = message.getAdvanceSetting();
        if (setting != null) {
            AdvanceSetting.NotifyType type = setting.getNotifyType();
            // Each flag defaults to true when its JSON key is absent, so an empty setting gives
            // sound, lights and vibration; with no setting at all no defaults are set.
            notification.setDefaults((type.isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (type.isLights() ? Notification.DEFAULT_LIGHTS : 0)
                    | (type.isVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        }
        if (message.getAdvanceSettingEx() != null && !TextUtils.isEmpty(message.getAdvanceSettingEx().getSoundTitle())) {
            // Points at a raw resource of this app by name, so a sound title that matches no raw
            // file yields a URI that plays nothing of the app's own.
            notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/"
                    + message.getAdvanceSettingEx().getSoundTitle()));
        }
        // Runs last before build(), so a style can override anything set above.
        applyStyle(notification, message);
        manager.notify(id, notification.build());
    }

    /** Adds the style of the notification; the plain style adds nothing. */
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
    }

    /**
     * Builds an explicit broadcast to the click package with the message attached as an extra;
     * FLAG_IMMUTABLE stops the receiver's side from changing it.
     */
    private PendingIntent backToApp(MessageV3 message, int requestCode) {
        Intent intent = new Intent(StringCodec._se_v1("").intern());
        intent.setPackage(builder.getClickPackageName());
        intent.putExtra(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        intent.putExtra(StringCodec._se_v1("").intern(), message);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
