/*
 * Forwards the content of each transmission message to AssistPushManager.onMessage once the
 * superclass has handled the broadcast.
 */
package com.igexin.assist.control.vivo;

import android.content.Context;

import com.igexin.assist.sdk.AssistPushManager;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageReceiver;

/**
 * 应用声明的 vivo 消息接收器：透传消息的内容交给推送 SDK
 */
public class VivoMessageReceiver extends PushMessageReceiver {
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        super.onTransmissionMessage(context, message);
        AssistPushManager.getInstance().onMessage(message.getContent());
    }
}
