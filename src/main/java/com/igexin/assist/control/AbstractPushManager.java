package com.igexin.assist.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 厂商推送通道：推送 SDK 启动时由 AssistPushManager 按设备厂商创建，打开厂商的推送；
 * 厂商 SDK 交回的令牌与消息由各厂商的回调交给 AssistPushManager
 */
public abstract class AbstractPushManager {
    protected final Context context;

    protected AbstractPushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 向厂商推送注册（打开推送）
     */
    public abstract void register();

    /**
     * 关闭厂商推送；厂商 SDK 没有这一调用时什么也不做
     */
    public void turnOffPush() {
    }

    /**
     * 从 startHour 起 duration 小时内不接收；厂商 SDK 没有这一调用时什么也不做
     */
    public void setSilentTime(int startHour, int duration) {
    }

    public abstract boolean isSupport();

    public abstract String getBrandCode();

    /**
     * 应用清单里 application 的 meta-data 值（厂商给应用的 id 与 key），没有时为 null
     */
    protected final String getMetaData(String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
