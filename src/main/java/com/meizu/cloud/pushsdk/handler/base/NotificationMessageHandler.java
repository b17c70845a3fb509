/*
 * Handles push intents that carry a notification message. matches() accepts an intent only if its
 * target package passes the state check and both its action and its source package equal fixed
 * keys. parseMessage() turns the serialized message extra into a MessageV3. onPrepare() sends a
 * display event for that message, showNotification() shows it and notifies the handler callback,
 * and onComplete() sends a click event. The display and click reports pass the same message fields
 * to LogSender and differ only in the event they send.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.util.LogSender;

public class NotificationMessageHandler extends NotificationHandler {
    public NotificationMessageHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getFlag() {
        // Flag 2 sets this handler apart from its siblings, which return 8, 32 and 16.
        return 2;
    }

    @Override
    public void showNotification(MessageV3 message, ActionCallback callback) {
        // With no callback, nothing is shown and the handler callback is not told about the
        // message either.
        if(callback != null) {
            callback.show(message);
            getHandler().onNotificationMessage(getContext(), MzPushMessage.fromMessageV3(message));
        }
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // Checks the state of the target package with mode 0; the pass-through handler uses mode
        // 1.
        if(!checkPackageState(0, getTargetPackage(intent))) {
            return false;
        }
        String action = intent.getAction();
        if (StringCodec._se_v1("").intern().equals(action)) {
            String sourcePackage = getSourcePackage(intent);
            // The action match alone is not enough: the source package must also equal its fixed
            // key, or the intent is rejected.
            if (!StringCodec._se_v1("").intern().equals(sourcePackage)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPrepare(Object message) {
        // The cast relies on parseMessage() having built a MessageV3 from this same intent.
        reportDisplay((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getMessageFromIntent2(intent);
    }

    @Override
    public void onComplete(Object message) {
        reportClick((MessageV3) message);
    }


    @Override
    public void reportDisplay(MessageV3 message) {
        // The delayed-report value is passed on with the ids, so LogSender receives it along with
        // the display event.
        LogSender.sendDisplayEvent(getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),message.getTaskId(),message.getSeqId(),message.getPushTimestamp(),message.getDelayedReportMillis());
    }


    @Override
    public void reportClick(MessageV3 message) {
        LogSender.sendClickEvent(getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }


    public MessageV3 getMessageFromIntent2(Intent intent) {
        // The task id comes from the deserialized MPushMessage, while the target package and app
        // id come from the intent itself.
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(StringCodec._se_v1("").intern());
        MessageV3 messageV3 = MessageV3.parse(
                getTargetPackage(intent), getAppIdFromIntent(intent), mPushMessage.getTaskId(), mPushMessage);
        return messageV3;
    }

}
