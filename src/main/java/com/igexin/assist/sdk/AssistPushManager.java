/*
 * Picks a vendor channel from Build.MANUFACTURER in initialize, stores it in AssistPushHelper and
 * registers it when supported. Every later call goes through supported(). So turning push off,
 * setting silent time and passing tokens or messages all do nothing until initialize has stored a
 * manager whose isSupport returns true.
 */
package com.igexin.assist.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.control.meizu.MeizuPushManager;
import com.igexin.assist.control.oppo.OppoPushManager;
import com.igexin.assist.control.vivo.VivoPushManager;
import com.igexin.assist.control.xiaomi.XiaomiPushManager;
import com.igexin.push.core.CallbackManager;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.message.ResponsePacket;

import java.util.Locale;

/**
 * 厂商辅助层：推送 SDK 启动时为设备厂商打开厂商推送；推送开关与静默时间告诉它；
 * 厂商交回的令牌交给应用，消息与网关下发的一样分发
 */
public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * 推送服务创建时：创建设备厂商的推送通道（厂商的 SDK 不在应用里时没有），支持时注册
     */
    public final void initialize(Context context) {
        AbstractPushManager manager = createManager(context);
        // The manager is stored even when unsupported, which is why supported() checks isSupport
        // again on each call.
        AssistPushHelper.getInstance().pushManager = manager;
        if (manager != null && manager.isSupport()) {
            manager.register();
        }
    }

    private static AbstractPushManager createManager(Context context) {
        switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)) {
            case "vivo":
                return new VivoPushManager(context);
            case "meizu":
                return new MeizuPushManager(context);
            case "oppo":
            // The oneplus and realme manufacturers share the oppo channel.
            case "oneplus":
            case "realme":
                return new OppoPushManager(context);
            case "xiaomi":
                return new XiaomiPushManager(context);
            default:
                // Any other manufacturer gets null, so AssistPushHelper holds null and every later
                // call does nothing.
                return null;
        }
    }

    private static AbstractPushManager supported() {
        AbstractPushManager manager = AssistPushHelper.getInstance().pushManager;
        return manager != null && manager.isSupport() ? manager : null;
    }

    public final void turnOffPush(Context context) {
        AbstractPushManager manager = supported();
        if (manager != null) {
            manager.turnOffPush();
        }
    }

    public final void setSilentTime(Context context, int startHour, int duration) {
        AbstractPushManager manager = supported();
        if (manager != null) {
            manager.setSilentTime(startHour, duration);
        }
    }

    /**
     * 厂商推送注册得到的令牌交给应用
     */
    public final void onToken(String token) {
        // A token reaches CallbackManager only when a channel is supported and the token is
        // non-empty.
        if (supported() != null && !TextUtils.isEmpty(token)) {
            CallbackManager.getInstance().onDeviceToken(token);
        }
    }

    /**
     * 厂商通道送来的消息体是服务器下发的 JSON：交给分发器，与网关下发的同样处理
     */
    public final void onMessage(String payload) {
        if (supported() != null && !TextUtils.isEmpty(payload)) {
            // Only the payload is set, so PushDispatcher sees the vendor JSON in the same packet
            // type it gets from the gateway.
            ResponsePacket packet = new ResponsePacket();
            packet.payload = payload;
            PushDispatcher.getInstance().onReceive(packet);
        }
    }
}
