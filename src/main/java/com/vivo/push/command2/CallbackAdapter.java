/*
 * Turns the outcome of a notification's image-download stage into statistics events. It implements
 * NotificationHandler.Callback and is built by NotificationRunnable. When either method fires, it
 * reads that runnable's message and handler context. Success is reported as event 6 only for
 * accepted service versions and is otherwise just logged. Failure is always reported as event 2122
 * with the message id and, when known, the app version.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PushManager2;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;

final class CallbackAdapter implements NotificationHandler.Callback {
    /**
     * Source of the message id and of the context used to look up the app version.
     */
    final NotificationRunnable runnable;

    public CallbackAdapter(NotificationRunnable notificationRunnable) {
        this.runnable = notificationRunnable;
    }

    @Override
    public final void onSuccess() {
        long version = PushManager2.getInstance().getServiceVersion();
        // Accepts 1340 exactly and anything from 1400 up; for example 1350 or 1399 skips the
        // report and only logs the version below.
        if (version >= 1400 || version == 1340) {
            HashMap<String, String> hashMap = new HashMap<>();
            // One decoded value is stored under three different keys below.
            String value = StringCodec.decode("").intern();
            hashMap.put(StringCodec.decode("").intern(), value);
            long messageId = this.runnable.message.getMessageId();
            hashMap.put(StringCodec.decode("").intern(), String.valueOf(messageId));
            String appVersion = AppUtil.getAppVersion(this.runnable.handler.context, this.runnable.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion)) {
                hashMap.put(StringCodec.decode("").intern(), appVersion);
            }
            hashMap.put(StringCodec.decode("").intern(), value);
            hashMap.put(StringCodec.decode("").intern(), value);
            StatReporter.reportEvent(6L, hashMap);
            return;
        }
        String valueOf = String.valueOf(version);
        Logger2.info(StringCodec.decode("").intern(), StringCodec.decode("").intern() + valueOf);
    }

    @Override
    public final void onFailure() {
        HashMap<String, String> hashMap = new HashMap<>();
        long messageId = this.runnable.message.getMessageId();
        hashMap.put(StringCodec.decode("").intern(), String.valueOf(messageId));
        String appVersion = AppUtil.getAppVersion(this.runnable.handler.context, this.runnable.handler.context.getPackageName());
        if (!TextUtils.isEmpty(appVersion)) {
            hashMap.put(StringCodec.decode("").intern(), appVersion);
        }
        StatReporter.reportEvent(2122L, hashMap);
    }
}
