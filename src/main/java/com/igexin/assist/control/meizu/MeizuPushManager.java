/*
 * Provides the channel AssistPushManager uses on devices whose manufacturer is meizu. It leaves
 * turnOffPush and setSilentTime as the base class's empty versions.
 */
package com.igexin.assist.control.meizu;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * 魅族推送通道：用应用清单里的魅族 id 与 key 注册；注册结果与消息由 MeizuMessageReceiver 交回
 */
public final class MeizuPushManager extends AbstractPushManager {
    public static final String APP_ID = "MEIZU_APP_ID";
    public static final String APP_KEY = "MEIZU_APP_KEY";

    public MeizuPushManager(Context context) {
        super(context);
    }

    @Override
    public void register() {
        // A missing meta-data entry yields null for the id or key, and that null is passed on
        // unchanged.
        PushManager.register(context, getMetaData(APP_ID), getMetaData(APP_KEY));
    }

    @Override
    public boolean isSupport() {
        // Unlike the other channels, support is checked against the device, so initialize may
        // create this manager yet skip register.
        return MzSystemUtils.isBrandMeizu(context);
    }

    @Override
    public String getBrandCode() {
        return "meizu";
    }
}
