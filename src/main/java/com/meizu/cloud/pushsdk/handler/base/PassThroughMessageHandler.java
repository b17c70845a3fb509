/*
 * Handles pass-through (data) push intents, whose payload goes to the app instead of being shown.
 * matches() checks the target package with state mode 1. It then accepts one action if the source
 * package equals a fixed key or, with no source package, if an extra names a package other than
 * this app. It also accepts a second action unconditionally. parseMessage2() builds a MessageV3
 * from intent extras, except for one action whose raw intent goes straight to the callback.
 * onPrepare() sends a received event, and showNotification() forwards the payload text and an
 * event JSON to the handler callback.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.a.stat.EventParams;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.util.LogSender;

public class PassThroughMessageHandler extends BaseMessageHandler {
    public PassThroughMessageHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getFlag() {
        // Flag 8 sets this handler apart from the notification (2), text (16) and switch (32)
        // handlers.
        return 8;
    }

    public void dispatchThroughMessage(MessageV3 message, ActionCallback callback) {
        // The null check covers the null that parseMessage2() returns for raw intents. An empty
        // payload is also dropped, so neither callback method fires.
        if (getHandler() != null && message != null && !TextUtils.isEmpty(message.getThroughMessage())) {
            getHandler().onThroughMessage(getContext(), message.getThroughMessage());
            // EventParams reuses its slots: the task id becomes the event name, the seq id the
            // value, the push timestamp the type and the device id the data.
            getHandler().onThroughMessageEvent(getContext(), message.getThroughMessage(),
                    EventParams.newBuilder().setEventName(message.getTaskId()).setEventValue(message.getSeqId())
                            .setEventType(message.getPushTimestamp()).setEventData(message.getDeviceId()).build().toJson());
        }
    }

    @Override
    public void showNotification(Object message, ActionCallback callback) {
        dispatchThroughMessage((MessageV3) message, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        String pkg = getTargetPackage(intent);
        if(!checkPackageState(1, pkg)) {
            return false;
        }

        String action = intent.getAction();
        if (StringCodec._se_v1("").intern().equals(action)) {
            String sourcePkg = getSourcePackage(intent);
            String sourceKey = StringCodec._se_v1("").intern();
            // The same key serves two roles: a value compared with the source package, and the
            // name of the extra read below.
            if (sourceKey.equals(sourcePkg)) {
                return true;
            }
            // Without a source package, the same key is read as an extra and must name another package
            if (TextUtils.isEmpty(getSourcePackage(intent))) {
                String appId = intent.getStringExtra(sourceKey);
                if (!TextUtils.isEmpty(appId) && !isSelfPackage(appId)) {
                    return true;
                }

            }
        }
        // Reached when the first action did not match or neither source test passed. The second
        // action is accepted whatever its package fields hold.
        action = intent.getAction();
        if (StringCodec._se_v1("").intern().equals(action)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPrepare(Object message) {
        reportReceived((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseMessage2(intent);
    }

    public void reportReceived(MessageV3 message) {
        // Without a device id and a task id no received event is sent, and a null message is
        // skipped as well.
        if(message != null && !TextUtils.isEmpty(message.getDeviceId()) && !TextUtils.isEmpty(message.getTaskId())) {
            // A package field found in the payload takes precedence. Otherwise the event goes
            // under the upload package, which parseMessage2() sets to the intent's target package.
            String targetPackage = getJsonField(message.getThroughMessage());
            if (!TextUtils.isEmpty(targetPackage)) {
                LogSender.sendReceivedEvent(getContext(), targetPackage, message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            } else {
                LogSender.sendReceivedEvent(getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            }
        }
    }

    public MessageV3 parseMessage2(Intent intent) {
        MessageV3 message = new MessageV3();
        String action = intent.getAction();
        // Intents with this action are handed to the callback as they are
        if (StringCodec._se_v1("").intern().equals(action)) {
            // After forwarding the intent the method returns null, and both reportReceived() and
            // dispatchThroughMessage() skip a null message.
            getHandler().onRawIntent(getContext(), intent);
            return null;
        }
        message.setThroughMessage(intent.getStringExtra(StringCodec._se_v1("").intern()));
        message.setTaskId(getTaskId2(intent));
        // The device id slot is filled with the app id read from the intent, and reporting later
        // sends it as the device id.
        message.setDeviceId(getAppIdFromIntent(intent));
        message.setSeqId(getMessageId(intent));
        message.setPushTimestamp(getMessageTime(intent));
        message.setUploadDataPackageName(getTargetPackage(intent));
        return message;
    }
}
