package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

/**
 * 当前设备的厂商推送通道，没有时为 null（由厂商辅助层填写）
 */
public final class AssistPushHelper {
    private static final AssistPushHelper INSTANCE = new AssistPushHelper();
    public volatile AbstractPushManager pushManager;

    private AssistPushHelper() {
    }

    public static AssistPushHelper getInstance() {
        return INSTANCE;
    }
}
