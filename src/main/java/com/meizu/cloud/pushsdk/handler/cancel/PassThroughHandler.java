/*
 * Handles pass-through push messages: it matches the incoming Intent, reads a MessageV3 from it
 * and hands it to the HandlerCallback's onMessageReceived. parseMessage returns readMessage's
 * result, and showNotification casts it back to MessageV3. showNotification only delivers; no
 * notification is built here.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.ActionCallback;

public class PassThroughHandler extends BaseMessageHandler {

    public PassThroughHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        return 131072;
    }

    /**
     * Returns true only when the action equals one decoded constant and getSourcePackage matches
     * another. Any other action gives false.
     */
    @Override
    public boolean matches(Intent intent) {
        String stringen = StringCodec.decode("").intern();
        DebugLogger.i(stringen, StringCodec.decode("").intern());
        String action = intent.getAction();
        stringen = StringCodec.decode("").intern();
        if(stringen.equals(action)){
            String packageName = getSourcePackage(intent);
            stringen = StringCodec.decode("").intern();
            return stringen.equals(packageName);
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    @Override
    public void showNotification(Object message, ActionCallback callback) {
        deliver((MessageV3) message, callback);
    }

    /**
     * 透传消息处理接口
     * @param message messageV2子对象
     */
    public void deliver(MessageV3 message, ActionCallback callback) {
        // Nothing happens when the handler is unset or the message is null, which readMessage can
        // return.
        if (getHandler() != null && message != null) {
            getHandler().onMessageReceived(getContext(), MzPushMessage.fromMessageV3(message));
        }
    }

    public MessageV3 readMessage(Intent intent) {

        String stringen = StringCodec.decode("").intern();
        String pushMessage = intent.getStringExtra(stringen);
        // A non-empty string extra is parsed with MessageParser. Otherwise the Parcelable extra
        // under another decoded key is returned as is, which is null if absent.
        if (!TextUtils.isEmpty(pushMessage)) {
            return MessageParser.parse(pushMessage);
        } else {
            stringen = StringCodec.decode("").intern();
            MessageV3 messageV2 = intent.getParcelableExtra(stringen);
            return messageV2;
        }

    }
}
