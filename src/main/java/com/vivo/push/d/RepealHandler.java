/*
 * Withdraws a notification that the push-service app asks to take back. When PushManager2 asks for
 * checks, the message's expire-time text and signature are first verified against the stored
 * server key. A failed check sends event 1021 back and withdraws nothing. Otherwise the
 * notification is withdrawn and the outcome logged, and status 1031 is reported only on success.
 */
package com.vivo.push.d;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.command.ExpiryMessage;
import com.vivo.push.command.ParamsMessage;
import com.vivo.push.command2.NotifyHandlerBase;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;

final class RepealHandler extends NotifyHandlerBase {
    public RepealHandler(PushCommand command) {
        super(command);
    }

    @Override
    public final void execute(PushCommand command) {
        ExpiryMessage message = (ExpiryMessage) command;
        boolean enabled = PushManager2.getInstance().shouldVerifyMessage();
        String logTag = H1eac45a2._se_v1("")
                .intern();
        // Failed verification: report event 1021 instead of repealing the notification
        if (enabled && !verifyMessage(AppUtil.getPublicKey(this.context), message.getExpireTimeText(), message.getSignature())) {
            Logger2.d(logTag,
                    H1eac45a2._se_v1("")
                    .intern());
            ParamsMessage report = new ParamsMessage(1021L);
            HashMap<String, String> params = new HashMap<>();
            // The event parameters are the message id as text and, when it is found, the app's own
            // version name. getAppVersion gives null for an unknown package, which isEmpty also
            // treats as empty.
            String messageId = String.valueOf(message.getMessageId());
            params.put(H1eac45a2._se_v1("").intern(), messageId);
            Context context = this.context;
            String appValue = AppUtil.getAppVersion(context, context.getPackageName());
            if (!TextUtils.isEmpty(appValue)) {
                params.put(H1eac45a2._se_v1("").intern(),
                        appValue);
            }
            report.setParams(params);
            PushManager2.getInstance().sendCommand(report);
            return;
        }
        // The value from getExpireTime is what is passed as the id of the notification to
        // withdraw.
        boolean repealed = NotifyAdapterUtil.repealNotifyById(this.context, message.getExpireTime());
        Logger2.d(logTag,
                new StringBuilder(H1eac45a2._se_v1("")
                .intern()).append(message.getExpireTime()).append(H1eac45a2._se_v1("").intern()).append(repealed)
                .toString());
        if (repealed) {
            Logger2.appInfo(this.context,
                    new StringBuilder(H1eac45a2._se_v1("")
                    .intern()).append(message.getExpireTime()).toString());
            StatReporter.reportStatus(this.context, message.getExpireTime(), 1031L);
            return;
        }
        // When nothing is withdrawn, the result goes to the debug log and to the app's error log,
        // with no status report.
        Logger2.d(logTag,
                new StringBuilder(H1eac45a2._se_v1("")
                .intern()).append(message.getExpireTime()).toString());
        Logger2.appError(this.context,
                new StringBuilder(H1eac45a2._se_v1("")
                .intern()).append(message.getExpireTime()).toString());
    }
}
