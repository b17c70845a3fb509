/*
 * Turns an intent's extras into a MessageEvent and acts on it in two ways. getReportFromIntent
 * builds a MessageV3 from string, boolean and long extras, wraps it, and sets count, alias and
 * state from further extras. onPrepare sends one of four state reports, chosen by that state.
 * showNotification logs the count and passes it to NotificationHelper.updateCount with the
 * message's upload-data package name. matches accepts only a fixed action coming from a fixed
 * source package.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.a.stat.MessageEvent;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.LogSender;

public class StatsReportHandler extends BaseMessageHandler {
    /**
     * Keeps no context of its own; every call uses getContext() from the base class.
     */
    public StatsReportHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getFlag() {
        // Returns 1 << 15, a single set bit.
        return 32768;
    }

    // Sends the report that belongs to the event's state; other states are ignored
    public void reportStatus(MessageEvent messageEvent) {
        // The state comes from the int type extra, which defaults to 0. An intent without that
        // extra gets reportStateZero, one with type 1 gets reportStateOne, and a value such as 2
        // matches no case and sends nothing. All four reports pass the same six message fields.
        switch (messageEvent.getState()) {
            case 1:
                DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                LogSender.reportStateOne(getContext(), messageEvent.getMessage().getUploadDataPackageName(),
                        messageEvent.getMessage().getDeviceId(), messageEvent.getMessage().getTaskId(),
                        messageEvent.getMessage().getSeqId(), messageEvent.getMessage().getPushTimestamp(),
                        messageEvent.getMessage().getDelayedReportMillis());
                break;

            case 0:
                DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                LogSender.reportStateZero(getContext(), messageEvent.getMessage().getUploadDataPackageName(),
                        messageEvent.getMessage().getDeviceId(), messageEvent.getMessage().getTaskId(),
                        messageEvent.getMessage().getSeqId(), messageEvent.getMessage().getPushTimestamp(),
                        messageEvent.getMessage().getDelayedReportMillis());
                break;

            case -1:
                DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                LogSender.reportStateMinusOne(getContext(), messageEvent.getMessage().getUploadDataPackageName(),
                        messageEvent.getMessage().getDeviceId(), messageEvent.getMessage().getTaskId(),
                        messageEvent.getMessage().getSeqId(), messageEvent.getMessage().getPushTimestamp(),
                        messageEvent.getMessage().getDelayedReportMillis());
                break;

            case -2:
                DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                LogSender.reportStateMinusTwo(getContext(), messageEvent.getMessage().getUploadDataPackageName(),
                        messageEvent.getMessage().getDeviceId(), messageEvent.getMessage().getTaskId(),
                        messageEvent.getMessage().getSeqId(), messageEvent.getMessage().getPushTimestamp(),
                        messageEvent.getMessage().getDelayedReportMillis());
                break;
        }

    }

    public void logAndReport(MessageEvent messageEvent, ActionCallback actionCallback) {
        // The count was filled from the int notification-id extra by getReportFromIntent, and it
        // is 0 when that extra is missing.
        String msg = StringCodec._se_v1("").intern() + messageEvent.getCount();
        DebugLogger.e(StringCodec._se_v1("").intern(), msg);
        // actionCallback is accepted but not used.
        NotificationHelper.updateCount(getContext(), messageEvent.getMessage().getUploadDataPackageName(),
                messageEvent.getCount());
    }

    @Override
    public void showNotification(Object message, ActionCallback actionCallback) {
        // An object that is not a MessageEvent throws ClassCastException.
        MessageEvent messageEvent = (MessageEvent) message;
        logAndReport(messageEvent, actionCallback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern()
                , StringCodec._se_v1("").intern());
        // A null action fails the equals check, so the result is false.
        String curAction = intent.getAction();
        if(StringCodec._se_v1("").intern().equals(curAction)) {
            final String expectedPackage = StringCodec._se_v1("").intern();
            String srcPackage = getSourcePackage(intent);
            return expectedPackage.equals(srcPackage);
        }
        return false;
    }

    @Override
    public void onPrepare(Object message) {
        final MessageEvent messageEvent = (MessageEvent) message;
        reportStatus(messageEvent);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getReportFromIntent(intent);
    }

    public MessageEvent getReportFromIntent(Intent intent) {
        // Absent string extras come back as null, and the boolean and long default to false and 0,
        // so a bare intent still yields a MessageEvent with null strings.
        String taskId = intent.getStringExtra(StringCodec._se_v1("").intern());
        String appId = intent.getStringExtra(StringCodec._se_v1("").intern());
        String seqId = intent.getStringExtra(StringCodec._se_v1("").intern());
        String title = intent.getStringExtra(StringCodec._se_v1("").intern());
        String content = intent.getStringExtra(StringCodec._se_v1("").intern());
        String selfDefineContentString = intent.getStringExtra(StringCodec._se_v1("").intern());
        boolean isActivityClick = intent.getBooleanExtra(StringCodec._se_v1("").intern(), false);
        long delayTime = intent.getLongExtra(StringCodec._se_v1("").intern(), 0);
        // Built only for the info log below; it is not stored.
        String msg = StringCodec._se_v1("").intern() + appId + StringCodec._se_v1("").intern() +
                seqId + StringCodec._se_v1("").intern() + title
                + StringCodec._se_v1("").intern() + taskId;
        DebugLogger.i(StringCodec._se_v1("").intern(), msg);
        // The package passed first is this app's own package name, not one read from the intent.
        MessageV3 messageV3 = MessageV3.fromFields(getContext().getPackageName(),
                taskId, content, title, appId, seqId, selfDefineContentString, isActivityClick , delayTime);
        MessageEvent messageEvent = new MessageEvent(messageV3);
        String alias = intent.getStringExtra(StringCodec._se_v1("").intern());
        // Missing id or type extras default to 0, which gives count 0 and state 0.
        int notificationId = intent.getIntExtra(StringCodec._se_v1("").intern(), 0);
        int type = intent.getIntExtra(StringCodec._se_v1("").intern(), 0);
        // The notification id is stored as the event's count, which showNotification later passes
        // to updateCount.
        messageEvent.setCount(notificationId);
        messageEvent.setAlias(alias);
        messageEvent.setState(type);
        return messageEvent;
    }
}
