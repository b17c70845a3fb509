/*
 * Handles a pass-through message command. It first acknowledges the message id to the push
 * manager. It then reports that push is disabled, reports a failed signature check, or hands the
 * carried message to a MessageRunnable on the message-task thread. The enable flag is read from
 * the client config cache through this.context. Both report branches send a ParamsMessage whose
 * params hold the message id and, when known, the app version.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.ThreadManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.MessageCommand;
import com.vivo.push.command.ParamsMessage;
import com.vivo.push.command.PassThroughMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

final class MessageHandler extends NotifyHandlerBase {
    public MessageHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        // The command must be a PassThroughMessage; any other type throws ClassCastException here.
        PassThroughMessage passThroughMessage = (PassThroughMessage) pushCommand;
        MessageCommand messageCommand = new MessageCommand(String.valueOf(passThroughMessage.getMessageId()));
        // The acknowledgement is sent before any check, so disabled, rejected and payload-less
        // messages are all acknowledged.
        PushManager2.getInstance().sendCommand(messageCommand);
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String appVersionKey = StringCodec.decode("").intern();
        String messageIdKey = StringCodec.decode("").intern();
        String tag = StringCodec.decode("").intern();
        if (!isEnablePush) {
            Logger2.debug(tag, StringCodec.decode("").intern() + pushCommand + "");
            ParamsMessage paramsMessage = new ParamsMessage(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(passThroughMessage.getMessageId()));
            String appVersion = AppUtil.getAppVersion(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion)) {
                hashMap.put(appVersionKey, appVersion);
            }
            paramsMessage.setParams(hashMap);
            PushManager2.getInstance().sendCommand(paramsMessage);
        } else if (!PushManager2.getInstance().shouldVerifyMessage() || verifyMessage(AppUtil.getPublicKey(this.context), passThroughMessage.getJson(), passThroughMessage.getSignature())) {
            UnvarnishedMessage message = passThroughMessage.getMessage();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                Logger2.debug(tag, StringCodec.decode("").intern() + targetType + StringCodec.decode("").intern() + tragetContent);
                ThreadManager.runMessageTask(new MessageRunnable(this, message));
                return;
            }
            // A verified message with no payload is only logged; nothing is reported or scheduled.
            Logger2.error(tag, "");
        } else {
            // Reached only when verification is on and the signature check fails; reported as code
            // 1021 instead of the 1020 used for disabled push.
            ParamsMessage paramsMessage2 = new ParamsMessage(1021L);
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put(messageIdKey, String.valueOf(passThroughMessage.getMessageId()));
            String appVersion2 = AppUtil.getAppVersion(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion2)) {
                hashMap2.put(appVersionKey, appVersion2);
            }
            paramsMessage2.setParams(hashMap2);
            PushManager2.getInstance().sendCommand(paramsMessage2);
        }
    }
}
