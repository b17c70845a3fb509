/*
 * Receives the vendor push broadcasts and, after the superclass handling, forwards the
 * registration push id to AssistPushManager.onToken and pass-through message text to onMessage.
 */
package com.igexin.assist.control.meizu;

import android.content.Context;

import com.igexin.assist.sdk.AssistPushManager;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/**
 * 应用声明的魅族消息接收器：注册得到的 push id 与透传消息交给推送 SDK
 */
public class MeizuMessageReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        super.onRegisterStatus(context, status);
        // onToken drops an empty id, so nothing reaches the app unless a push id is present.
        AssistPushManager.getInstance().onToken(status.getPushId());
    }

    @Override
    public void onThroughMessage(Context context, String message) {
        super.onThroughMessage(context, message);
        AssistPushManager.getInstance().onMessage(message);
    }
}
