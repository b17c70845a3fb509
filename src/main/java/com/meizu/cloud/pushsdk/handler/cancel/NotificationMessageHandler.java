/*
 * Handles notification push intents carrying a parcelled MessageV3, with the same matching,
 * parsing and received-event reporting as the advertisement handler. The action and source package
 * must equal fixed strings, and the message comes from a parcelable extra. Unlike the
 * advertisement handler, handleMessage forwards every non-null message to the callback without
 * checking its title or content. It then calls showLocalNotification and handleAdvertisement in
 * that order.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.util.LogSender;

public class NotificationMessageHandler extends BaseMessageHandler {
    private Context context;

    public NotificationMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    @Override
    public int getFlag() {
        // Returns 1 << 7, a single set bit.
        return 128;
    }

    public void handleMessage(MessageV3 messageV3, ActionCallback actionCallback) {
        // A null message stops before the callback, the local notification and the advertisement
        // steps.
        if (messageV3 == null) {
            return;
        }
        if (getHandler() != null) {
            getHandler().onPushMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
        showLocalNotification(messageV3);
        handleAdvertisement(context, messageV3);
    }

    @Override
    public void showNotification(Object message, ActionCallback actionCallback) {
        // actionCallback is passed on but unused; an object that is not a MessageV3 throws
        // ClassCastException.
        handleMessage((MessageV3) message, actionCallback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern()
                , StringCodec._se_v1("").intern());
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
        // reportUploadData dereferences the message at once, so it must not be null here.
        final MessageV3 v3 = (MessageV3) message;
        reportUploadData(v3);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getMessageFromIntent(intent);
    }

    public void reportUploadData(MessageV3 messageV3) {
        LogSender.sendReceivedEvent(getContext(), messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(), messageV3.getTaskId(),
                messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    public MessageV3 getMessageFromIntent(Intent data) {
        // Returns null when the extra is absent.
        MessageV3 messageV3 = data.getParcelableExtra(StringCodec._se_v1("").intern());
        return messageV3;
    }
}
