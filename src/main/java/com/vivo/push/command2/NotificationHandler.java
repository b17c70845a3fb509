/*
 * Handles an in-app notification command and decides whether the notification goes on to be
 * prepared. It rejects unsupported packages, acknowledges the message id, then checks the
 * push-enabled flag and, when required, the message signature. Only after those checks does it
 * pass the notification item to a NotificationRunnable on the notification thread. Each rejection
 * path sends a ParamsMessage carrying the message id and, when available, the app version, with a
 * code per reason. The nested Callback interface is implemented by CallbackAdapter for the
 * image-download stage.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.ThreadManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.InsideNotificationMessage;
import com.vivo.push.command.ParamsMessage;
import com.vivo.push.command.MessageCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;

public final class NotificationHandler extends NotifyHandlerBase {

    /**
     * Two-outcome listener; CallbackAdapter implements it by turning each outcome into a
     * statistics event.
     */
    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    public NotificationHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        String tag = StringCodec.decode("").intern();
        // A null command is logged and dropped before any config or package lookup.
        if (pushCommand == null) {
            Logger2.error(tag, "");
            return;
        }
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // The cast comes after the enable flag is read; a command of another type throws
        // ClassCastException here.
        InsideNotificationMessage insideNotificationMessage = (InsideNotificationMessage) pushCommand;
        boolean isPackageSupported = PackageUtil.isPackageSupported(this.context, this.context.getPackageName());
        String appVersionKey = StringCodec.decode("").intern();
        String messageIdKey = StringCodec.decode("").intern();
        // An unsupported package returns with code 2101 before the acknowledgement below, so
        // unlike the later paths it sends no MessageCommand.
        if (!isPackageSupported) {
            ParamsMessage paramsMessage = new ParamsMessage(2101L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(insideNotificationMessage.getMessageId()));
            String appVersion = AppUtil.getAppVersion(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion)) {
                hashMap.put(appVersionKey, appVersion);
            }
            paramsMessage.setParams(hashMap);
            PushManager2.getInstance().sendCommand(paramsMessage);
            return;
        }
        MessageCommand messageCommand = new MessageCommand(String.valueOf(insideNotificationMessage.getMessageId()));
        PushManager2.getInstance().sendCommand(messageCommand);
        Logger2.debug(tag, StringCodec.decode("").intern() + this.context.getPackageName() + StringCodec.decode("").intern() + isEnablePush);
        if (!isEnablePush) {
            ParamsMessage paramsMessage2 = new ParamsMessage(1020L);
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put(messageIdKey, String.valueOf(insideNotificationMessage.getMessageId()));
            String appVersion2 = AppUtil.getAppVersion(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion2)) {
                hashMap2.put(appVersionKey, appVersion2);
            }
            paramsMessage2.setParams(hashMap2);
            PushManager2.getInstance().sendCommand(paramsMessage2);
        } else if (!PushManager2.getInstance().shouldVerifyMessage() || verifyMessage(AppUtil.getPublicKey(this.context), insideNotificationMessage.getJson(), insideNotificationMessage.getSignature())) {
            InsideNotificationItem item = insideNotificationMessage.getItem();
            if (item != null) {
                int targetType = item.getTargetType();
                String tragetContent = item.getTragetContent();
                Logger2.debug(tag, StringCodec.decode("").intern() + targetType + StringCodec.decode("").intern() + tragetContent);
                // The runnable keeps both the item and the whole message so later stages can read
                // the message id.
                ThreadManager.runNotificationTask(new NotificationRunnable(this, item, insideNotificationMessage));
                return;
            }
            // A valid message without an item is logged and written to the app log. It is then
            // reported through StatReporter with status 1027 rather than as a ParamsMessage.
            Logger2.error(tag, StringCodec.decode("").intern());
            Logger2.appVerbose(this.context, StringCodec.decode("").intern() + insideNotificationMessage.getMessageId());
            StatReporter.reportStatus(this.context, insideNotificationMessage.getMessageId(), 1027L);
        } else {
            ParamsMessage paramsMessage3 = new ParamsMessage(1021L);
            HashMap<String, String> hashMap3 = new HashMap<>();
            hashMap3.put(messageIdKey, String.valueOf(insideNotificationMessage.getMessageId()));
            String appVersion3 = AppUtil.getAppVersion(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion3)) {
                hashMap3.put(appVersionKey, appVersion3);
            }
            paramsMessage3.setParams(hashMap3);
            PushManager2.getInstance().sendCommand(paramsMessage3);
        }
    }
}
