/*
 * Requests the SDK sends to the server. init only forces creation of the PushCore singleton.
 * loginPacket builds the login message from the current values in PushGlobals, so it must be
 * called after those identifiers are set. sendAliasRequest records a pending task and sends a
 * packet through the PushCore state manager. setSilentTime only writes the quiet window into
 * PushConfig.
 */
package com.igexin.push.core;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.action4.PushTask;
import com.igexin.push.core.store.PushTaskStore;
import com.igexin.push.message.LoginPacket;
import com.igexin.push.message.MessagePacket;

import org.json.JSONObject;

/**
 * 由 SDK 发起的请求：登录、别名、静默时间
 */
public final class PushController {
    private PushController() {
    }

    public static void init() {
        // The return value is discarded, so the only effect is constructing PushCore on the first
        // call, which also starts its handler thread.
        PushCore.Holder.getInstance();
    }

    /**
     * 会话建立后发出的登录包
     */
    public static LoginPacket loginPacket() {
        // The values are read at call time, so a session packet that changes pushId or
        // registrationId must be processed before this runs for the login to carry the new
        // identifiers.
        return new LoginPacket(PushGlobals.clientId, PushGlobals.appId, PushGlobals.registrationId,
                PushGlobals.deviceId);
    }

    /**
     * 绑定或解绑别名：请求记入待确认列表并发给服务器
     */
    public static void sendAliasRequest(String alias, String sn, boolean unbind, boolean isSelf) {
        // One timestamp serves as the task id, the task time, the request time field in the JSON
        // and the packet message id, so all of them match for a given request.
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            json.put(StringCodec.decode("").intern(), PushGlobals.clientId);
            json.put(StringCodec.decode("").intern(), PushGlobals.appId);
            json.put(StringCodec.decode("").intern(), alias);
            json.put(StringCodec.decode("").intern(), sn);
            json.put(StringCodec.decode("").intern(), unbind);
            json.put(StringCodec.decode("").intern(), isSelf);
            json.put(StringCodec.decode("").intern(), String.valueOf(now));
        } catch (Exception e) {
        }
        String payload = json.toString();
        // The request is stored as a pending task before the send, so it is already recorded
        // whatever sendWithTimeout returns.
        PushTaskStore.getInstance().addTask(new PushTask(now, payload, (byte) 2, now));
        MessagePacket packet = new MessagePacket();
        packet.flags2 = 128;
        // The cast keeps only the low 32 bits of the millisecond time. For example, 4294967297
        // becomes 1.
        packet.messageId = (int) now;
        packet.topic = StringCodec.decode("").intern();
        packet.payload = payload;
        packet.content = PushGlobals.clientId;
        // The send key is a fixed prefix followed by the client id. The integer result is only
        // logged and does not affect the caller.
        int result = PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                StringCodec.decode("").intern() + PushGlobals.clientId, packet, false);
        PushLog.log(StringCodec.decode("").intern() + result);
    }

    /**
     * 从 startHour 起 duration 小时内不连接
     */
    public static void setSilentTime(int startHour, int duration) {
        // Both values are stored exactly as given, with no clamping or validation here.
        PushConfig.quietStartHour = startHour;
        PushConfig.quietDuration = duration;
    }
}
