/*
 * Builds a JSON feedback record for one message action, stores it as a pending task and sends it
 * to the server as a ReportPacket, returning the send call's result. The single now value feeds
 * the task timestamps, the JSON time field and the packet's message id, so all three share one
 * instant.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action4.PushTask;
import com.igexin.push.core.store.PushTaskStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.packet.ReportPacket;

import org.json.JSONObject;

/**
 * 消息的回执：记入待确认列表并上报服务器
 */
public final class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public final int feedbackMessageAction(PushTaskBean bean, String actionId) {
        return feedbackMessageAction(bean, actionId, null);
    }

    public final int feedbackMessageAction(PushTaskBean bean, String actionId, String result) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        // A JSONException from put is swallowed, so serialization goes ahead with whatever keys
        // were added before the failure.
        try {
            json.put(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            json.put(StringCodec.decode("").intern(), bean.getTaskId());
            json.put(StringCodec.decode("").intern(), bean.getMessageId());
            json.put(StringCodec.decode("").intern(), bean.getAppid());
            json.put(StringCodec.decode("").intern(), actionId);
            // If result is null, org.json's put stores no mapping, so the two-argument overload
            // sends no result field.
            json.put(StringCodec.decode("").intern(), result);
            json.put(StringCodec.decode("").intern(), String.valueOf(now));
        } catch (Exception e) {
        }
        String payload = json.toString();
        PushTaskStore.getInstance().addTask(new PushTask(now, payload, (byte) 3, now));
        ReportPacket packet = new ReportPacket();
        packet.flags2 = 128;
        // The int cast keeps only the low 32 bits of the millisecond time.
        packet.messageId = (int) now;
        packet.topic = StringCodec.decode("").intern();
        packet.payload = payload;
        packet.content = PushGlobals.clientId;
        return PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                StringCodec.decode("").intern() + PushGlobals.clientId, packet, false);
    }
}
