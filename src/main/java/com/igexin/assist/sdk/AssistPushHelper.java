/*
 * Holds, in a single shared instance, the channel stored by AssistPushManager.initialize, which
 * its later calls read back.
 */
package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

/**
 * 当前设备的厂商推送通道：推送 SDK 启动时由 AssistPushManager 按厂商创建，没有时为 null
 */
public final class AssistPushHelper {
    private static final AssistPushHelper INSTANCE = new AssistPushHelper();
    /**
     * volatile, so a manager stored on the startup thread is visible to vendor callbacks arriving
     * on other threads.
     */
    public volatile AbstractPushManager pushManager;

    private AssistPushHelper() {
    }

    public static AssistPushHelper getInstance() {
        return INSTANCE;
    }
}
