/*
 * Registers with the vendor client using the manifest id and key and unregisters in turnOffPush.
 * It also turns the silent window passed from AssistPushManager into the accept window the vendor
 * client takes.
 */
package com.igexin.assist.control.xiaomi;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送通道：用应用清单里的小米 id 与 key 注册，关闭时注销；静默时段之外是接收时段（没有静默时全天接收）
 */
public final class XiaomiPushManager extends AbstractPushManager {
    public static final String APP_ID = "MIPUSH_APPID";
    public static final String APP_KEY = "MIPUSH_APPKEY";

    public XiaomiPushManager(Context context) {
        super(context);
    }

    @Override
    public void register() {
        MiPushClient.registerPush(context, getMetaData(APP_ID), getMetaData(APP_KEY));
    }

    @Override
    public void turnOffPush() {
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void setSilentTime(int startHour, int duration) {
        // A duration of zero or less means no silent time, so messages are accepted from 00:00 to
        // 23:59.
        if (duration <= 0) {
            MiPushClient.setAcceptTime(context, 0, 0, 23, 59, null);
        } else {
            // Accepts from the silent window's end to its start, wrapping past midnight. For
            // example, startHour 22 and duration 8 give (22+8)%24 = 6, so messages are accepted
            // from 06:00 to 22:00.
            MiPushClient.setAcceptTime(context, (startHour + duration) % 24, 0, startHour, 0, null);
        }
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public String getBrandCode() {
        return "xiaomi";
    }
}
