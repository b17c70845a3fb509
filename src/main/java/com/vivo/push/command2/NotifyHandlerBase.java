/*
 * Base for notification command handlers, holding their message callback and two checks they can
 * call. verifyMessage decides whether a pushed payload's signature matches a public key, and it
 * returns true at once when verification is switched off in PushManager2. checkNotifyEnabled
 * returns a status code: 0 when nothing blocks display, 2104 when the app's notifications are
 * turned off, and 2121 when the looked-up channel on Android O or later has importance NONE.
 */
package com.vivo.push.command2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.EncodeUtil;
import com.vivo.push.util.Logger2;

import java.security.PublicKey;

public abstract class NotifyHandlerBase extends BaseHandler {
    public PushMessageCallback callback;

    public NotifyHandlerBase(PushCommand pushCommand) {
        super(pushCommand);
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    /**
     * Checks run in order: switch, null key, empty content, empty signature. The first failing
     * check picks the message that is logged before false is returned. The signature is decoded as
     * Base64 without line wraps and checked against the content's bytes in a named charset.
     */
    public final boolean verifyMessage(PublicKey publicKey, String content, String signature) {
        String failedPrefix = StringCodec._se_v1("").intern();
        boolean verifyEnabled = PushManager2.getInstance().isVerifyEnabled();
        String tag = StringCodec._se_v1("").intern();
        String failure;
        if (!verifyEnabled) {
            Logger2.debug(tag, StringCodec._se_v1("").intern());
            return true;
        } else if (publicKey == null) {
            failure = StringCodec._se_v1("").intern();
        } else if (TextUtils.isEmpty(content)) {
            failure = StringCodec._se_v1("").intern();
        } else if (TextUtils.isEmpty(signature)) {
            failure = StringCodec._se_v1("").intern();
        } else {
            try {
                Logger2.debug(tag, content.hashCode() + StringCodec._se_v1("").intern() + signature);
                if (EncodeUtil.verify(content.getBytes(StringCodec._se_v1("").intern()), publicKey, Base64.decode(signature, Base64.NO_WRAP))) {
                    Logger2.debug(tag, StringCodec._se_v1("").intern());
                    return true;
                }
                // A signature that simply does not match is also written to the context log,
                // unlike the precondition failures, which are only debug-logged.
                Logger2.debug(tag, failedPrefix + content);
                Logger2.logToContext(this.context, failedPrefix + content);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                failure = StringCodec._se_v1("").intern();
            }
        }
        Logger2.debug(tag, failure);
        return false;
    }

    public final int checkNotifyEnabled() {
        int sdkInt = Build.VERSION.SDK_INT;
        int result = 0;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringCodec._se_v1("").intern());
        // A null manager counts as enabled, so result stays 0.
        if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
            result = 2104;
        }
        if (result != 0) {
            return result;
        }
        if (sdkInt < Build.VERSION_CODES.O || notificationManager == null) {
            return result;
        }
        try {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringCodec._se_v1("").intern());
            // A missing channel, or any importance other than NONE, keeps result at 0.
            return notificationChannel != null ? notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE ? 2121 : result : result;
        } catch (Exception e) {
            Logger2.warn(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return result;
        }
    }
}
