/*
 * Handles advertisement push intents carrying a parcelled MessageV3. matches accepts an intent
 * only when its action and its source package equal two fixed strings. parseMessage pulls the
 * MessageV3 extra, onPrepare sends a received event, and showNotification hands the message to
 * handleMessage. handleMessage reports advertisement data, notifies the callback, then calls the
 * inherited notification and advertisement steps in that order. The hooks exchange the message as
 * a plain Object, so each one casts it back to MessageV3.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

public class AdvertisementHandler extends BaseMessageHandler {
    /**
     * Holds the same object the base class receives; reportAdvertisement and handleAdvertisement
     * use this field, while the other methods go through getContext().
     */
    private Context context;

    public AdvertisementHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    // Records the advertised package with the current time and reports its install package
    private void reportAdvertisement(MessageV3 messageV3) {
        // A null option or an empty ad package skips both the saved time and the install report.
        // The report sends the install package, which comes from a different getter than the
        // package whose time is saved.
        if (messageV3.getAdvertisementOption() != null
                && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            PackageTimeUtils.savePackageTime(context, messageV3.getAdvertisementOption().getAdPackage(),
                    System.currentTimeMillis());
            LogSender.reportAdInstall(context, messageV3.getAdvertisementOption().getAdInstallPackage(), messageV3.getDeviceId(),
                    messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
        }
    }

    @Override
    public int getFlag() {
        // Returns 1 << 20, a single set bit.
        return 1048576;
    }

    public void handleMessage(MessageV3 messageV3, ActionCallback actionCallback) {
        // A null message stops here, before any reporting or notification.
        if (messageV3 == null) {
            return;
        }
        reportAdvertisement(messageV3);
        // The callback only sees messages that have both a title and content. The advertisement
        // report above has already run either way, and the two steps below also run either way.
        if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent())) {
            if (getHandler() != null) {
                getHandler().onPushMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
            }
        }
        sendNotificationMessage(messageV3);
        handleAdvertisement(context, messageV3);
    }

    @Override
    public void showNotification(Object message, ActionCallback actionCallback) {
        // Passes actionCallback on, though handleMessage does not use it; an object that is not a
        // MessageV3 throws ClassCastException.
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
        final MessageV3 messageV3 = (MessageV3) message;
        reportUploadData(messageV3);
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
        // Returns null when the extra is absent, and handleMessage then returns at once.
        MessageV3 messageV3 = data.getParcelableExtra(StringCodec._se_v1("").intern());
        return messageV3;
    }
}
