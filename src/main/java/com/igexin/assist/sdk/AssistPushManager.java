package com.igexin.assist.sdk;

import android.content.Context;

/**
 * 把推送开关与静默时间告诉厂商推送通道（由厂商辅助层填写）
 */
public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public final void turnOffPush(Context context) {
    }

    public final void setSilentTime(Context context, int startHour, int duration) {
    }
}
