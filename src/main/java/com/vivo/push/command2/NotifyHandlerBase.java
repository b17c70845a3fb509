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

    public final boolean verifyMessage(PublicKey publicKey, String str, String str2) {
        String failedPrefix = StringCodec._se_v1("").intern();
        boolean verifyEnabled = PushManager2.getInstance().isVerifyEnabled();
        String str3 = StringCodec._se_v1("").intern();
        String str4;
        if (!verifyEnabled) {
            Logger2.debug(str3, StringCodec._se_v1("").intern());
            return true;
        } else if (publicKey == null) {
            str4 = StringCodec._se_v1("").intern();
        } else if (TextUtils.isEmpty(str)) {
            str4 = StringCodec._se_v1("").intern();
        } else if (TextUtils.isEmpty(str2)) {
            str4 = StringCodec._se_v1("").intern();
        } else {
            try {
                Logger2.debug(str3, str.hashCode() + StringCodec._se_v1("").intern() + str2);
                if (EncodeUtil.verify(str.getBytes(StringCodec._se_v1("").intern()), publicKey, Base64.decode(str2, 2))) {
                    Logger2.debug(str3, StringCodec._se_v1("").intern());
                    return true;
                }
                Logger2.debug(str3, failedPrefix + str);
                Logger2.logToContext(this.context, failedPrefix + str);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                str4 = StringCodec._se_v1("").intern();
            }
        }
        Logger2.debug(str3, str4);
        return false;
    }

    public final int checkNotifyEnabled() {
        int i = Build.VERSION.SDK_INT;
        int i2 = 0;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringCodec._se_v1("").intern());
        if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
            i2 = 2104;
        }
        if (i2 != 0) {
            return i2;
        }
        if (i < 26 || notificationManager == null) {
            return i2;
        }
        try {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringCodec._se_v1("").intern());
            return notificationChannel != null ? notificationChannel.getImportance() == 0 ? 2121 : i2 : i2;
        } catch (Exception e) {
            Logger2.warn(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return i2;
        }
    }
}
