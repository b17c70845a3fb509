/*
 * Turns SDK events into Bundles sent through PushCore2.sendMessage. Each Bundle carries an int
 * action code from PushConstants under a key from StringCodec, followed by its payload. Alias bind
 * and unbind failures and message failures skip Bundles and go to dedicated PushCore2 methods.
 */
package com.igexin.push.core;

import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

/**
 * 在线状态与请求失败告诉应用
 */
public final class CallbackManager {
    /**
     * Eager singleton; the class keeps no other state.
     */
    private static final CallbackManager INSTANCE = new CallbackManager();

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public final void notifyOnline() {
        sendOnlineState(true);
    }

    public final void notifyOffline() {
        sendOnlineState(false);
    }

    /**
     * Shared by notifyOnline and notifyOffline, which differ only in the boolean.
     */
    private static void sendOnlineState(boolean online) {
        Bundle state = new Bundle();
        state.putInt(StringCodec.decode("").intern(), PushConstants.ACTION_ONLINE_STATE);
        state.putBoolean(StringCodec.decode("").intern(), online);
        PushCore2.getInstance().sendMessage(state);
    }

    /**
     * 厂商推送通道的令牌
     */
    public final void onDeviceToken(String token) {
        Bundle message = new Bundle();
        // The action code comes first, then the token under its own key.
        message.putInt(StringCodec.decode("").intern(), PushConstants.ACTION_DEVICE_TOKEN);
        message.putString(StringCodec.decode("").intern(), token);
        PushCore2.getInstance().sendMessage(message);
    }

    public final void onBindFailed(String sn, String code) {
        PushCore2.getInstance().onBindAlias(sn, code);
    }

    public final void onUnbindFailed(String sn, String code) {
        PushCore2.getInstance().onUnbindAlias(sn, code);
    }

    public final void onMessageFailed(String sn, String code) {
        PushCore2.getInstance().sendResult(sn, code);
    }

    /**
     * 动作执行后交给应用
     */
    public final void dispatch(String taskId, String messageId, String actionId, String extra) {
        Bundle message = new Bundle();
        // Four strings follow the action code, in the order taskId, messageId, actionId, extra.
        message.putInt(StringCodec.decode("").intern(), PushConstants.ACTION_COMMAND);
        message.putString(StringCodec.decode("").intern(), taskId);
        message.putString(StringCodec.decode("").intern(), messageId);
        message.putString(StringCodec.decode("").intern(), actionId);
        message.putString(StringCodec.decode("").intern(), extra);
        PushCore2.getInstance().sendMessage(message);
    }
}
