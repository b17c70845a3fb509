/*
 * Handles server JSON carried as text or UTF-8 bytes. Every command object sees the JSON first. If
 * the JSON also contains a parsable action chain, the bean is stored in PushGlobals.taskMap, a
 * bundle is sent to the app's message service, and the action whose id the JSON names is run
 * through PushTaskHandler.
 */
package com.igexin.push.core.action.command;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.PushCore2;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.PushTaskHandler;
import com.igexin.push.core.action.Action;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.action3.BaseAction;
import com.igexin.push.core.action3.BindAliasAction;
import com.igexin.push.core.action3.FeedbackAction;
import com.igexin.push.core.action3.ServerConfigAction;
import com.igexin.push.core.action3.ServiceSyncAction;
import com.igexin.push.core.action3.UnbindAliasAction;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.ResponsePacket;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 服务器下发的 JSON（类型 26，文本或二进制的包体）：交给各个命令；是推送消息时把它交给应用并执行它的第一个动作
 */
public final class CommandAction extends Action {
    /**
     * Commands run in this array order on every JSON message. Each one receives both the packet
     * and the parsed object.
     */
    private final BaseAction[] commands = {new BindAliasAction(), new UnbindAliasAction(), new FeedbackAction(),
            new ServiceSyncAction(), new ServerConfigAction()};

    @Override
    public final boolean onReceive(BasePacket packet) {
        // The cast happens before the try block, so a packet that is not a ResponsePacket throws
        // to the caller instead of returning false.
        Object payload = ((ResponsePacket) packet).payload;
        PushLog.log(StringCodec.decode("").intern() + payload);
        if (payload instanceof byte[]) {
            payload = new String((byte[]) payload, StandardCharsets.UTF_8);
        }
        // A payload that is neither a String nor bytes, including null, is rejected with false.
        if (!(payload instanceof String)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject((String) payload);
            // An exception from one command skips the remaining commands and the task handling,
            // and the method returns false.
            for (BaseAction command : commands) {
                command.execute(packet, json);
            }
            PushTaskBean bean = new PushTaskBean();
            if (PushTaskHandler.getInstance().checkTask(json, bean)) {
                // The bean must be stored first, because isAllowed finds the message only through
                // taskMap.
                PushGlobals.taskMap.put(PushDispatcher.joinParts(bean.getTaskId(), bean.getMessageId()), bean);
                Bundle message = new Bundle();
                message.putString(StringCodec.decode("").intern(), bean.getTaskId());
                message.putString(StringCodec.decode("").intern(), bean.getMessageId());
                message.putString(StringCodec.decode("").intern(), json.optString(StringCodec.decode("").intern()));
                // The result is ignored, so the action below runs even when the app declares no
                // message service.
                PushCore2.getInstance().sendMessage(message);
                PushTaskHandler.getInstance().isAllowed(bean.getTaskId(), bean.getMessageId(),
                        json.optString(StringCodec.decode("").intern()));
            }
            // Returns true once parsing succeeds, whether or not the JSON carried any actions or
            // an action actually ran.
            return true;
        } catch (Exception e) {
            PushLog.log(StringCodec.decode("").intern() + e.toString());
            return false;
        }
    }
}
