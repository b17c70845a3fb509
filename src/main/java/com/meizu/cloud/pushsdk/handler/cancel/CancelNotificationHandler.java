/*
 * Handles an intent that asks to cancel a push notification that is already shown. matches accepts
 * the intent only when its action equals a fixed name and the notify id read from a JSON extra
 * equals a fixed value. parseMessage turns the intent's extras into a StatMessage. onPrepare
 * reports that message as a cancel event, and showNotification uses it to remove the notification.
 * The removal goes both to the system NotificationManager and to the shower held by PushManager2,
 * and both use the message count as the id.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.notification.NotificationShower;
import com.meizu.cloud.pushsdk.handler.a.stat.PushRecord;
import com.meizu.cloud.pushsdk.handler.a.stat.StatMessage;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.util.LogSender;

public class CancelNotificationHandler
        extends BaseMessageHandler {

    public CancelNotificationHandler(Context context,
                                     HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        // Fixed flag for this handler, 1 << 18; the control handlers use other single bits (512,
        // 16384, 256).
        return 262144;
    }

    public void reportEvent(StatMessage event) {
        // Sends the message id and the event name, data, type and value from the message's stat
        // info as one notification-cancel report.
        LogSender.reportNotificationCancel(this.getContext(), event.getMessageId(),
                event.getInfo().getStatInfo().getEventName(), event.getInfo().getStatInfo().getEventData(),
                event.getInfo().getStatInfo().getEventType(), event.getInfo().getStatInfo().getEventValue());
    }

    public void cancelNotification(StatMessage message,
                                   ActionCallback callback) {
        // When getSystemService returns null, nothing is cancelled, not even through the
        // NotificationShower below.
        NotificationManager notificationManager =
                (NotificationManager) getContext().getSystemService(
                        StringCodec._se_v1("").intern());
        if (notificationManager != null) {
            // Built only for the log line; a count of 7 gives the fixed prefix followed by "7".
            String notificationId = StringCodec._se_v1("").intern() + message.getCount();
            DebugLogger.e(StringCodec._se_v1("").intern(), notificationId);
            // The message count serves as the notification id here and also for the shower below.
            notificationManager.cancel(message.getCount());
            // Also passes the same id to the shower held by PushManager2, but only when one is
            // set.
            NotificationShower mNotificationShower = PushManager2.getInstance(
                    this.getContext()).getNotificationShower();
            if (mNotificationShower != null) {
                mNotificationShower.cancel(message.getCount());
            }
        }
    }

    @Override
    public void showNotification(Object message,
                       ActionCallback callback) {
        // This hook cancels rather than shows; the cast expects the StatMessage built by
        // parseMessage.
        cancelNotification((StatMessage) message, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        String params = intent.getStringExtra(StringCodec._se_v1("").intern());
        // Stays 0 when the extra is missing or empty or the parsed record has no counts, and 0 is
        // then compared as the text "0".
        int notifyId = 0;
        if (!TextUtils.isEmpty(params)) {
            PushRecord record = PushRecord.fromJson(params);
            if (record.getCounts() != null) {
                notifyId = record.getCounts().getNotifyId();
            }
        }
        String action = intent.getAction();
        // Both conditions must hold. The notify id is turned into text first, so an id of 12 is
        // compared as "12".
        return StringCodec._se_v1("").intern().equals(action)
                && StringCodec._se_v1("").intern().equals(String.valueOf(notifyId));
    }

    @Override
    public void onPrepare(Object message) {
        // The cast expects the StatMessage from parseMessage, which is reported as a cancel
        // statistic.
        reportEvent((StatMessage) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return buildMessage(intent);
    }

    /**
     * StatMessage takes its arguments as appId, targetPackage, map, eventId, messageId, an order
     * that differs from the order the extras are read.
     */
    public StatMessage buildMessage(Intent intent) {
        String map = intent.getStringExtra(StringCodec._se_v1("").intern());
        String messageId = intent.getStringExtra(StringCodec._se_v1("").intern());
        String eventId = intent.getStringExtra(StringCodec._se_v1("").intern());
        String appId = intent.getStringExtra(StringCodec._se_v1("").intern());
        String targetPackage = getTargetPackage(intent);
        return new StatMessage(appId, targetPackage, map, eventId, messageId);
    }
}
