/*
 * Runs on the notification thread to prepare the notification for one item. It first lets the
 * handler's callback claim the message, then asks the handler whether notifications are allowed.
 * Only then does it start an ImageDownloadTask for the icon and picture, handing it a
 * CallbackAdapter built on this runnable. A claimed or blocked message is reported once and never
 * reaches the download task.
 */
package com.vivo.push.command2;

import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.command.InsideNotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.ImageDownloadTask;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NetworkUtil;
import com.vivo.push.util.NotifyMessageUtil;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;
import java.util.List;

final class NotificationRunnable implements Runnable {
    /**
     * Item and message come from NotificationHandler and are shared with the CallbackAdapter
     * created below, which reads message and handler.
     */
    public final InsideNotificationItem item;
    public final InsideNotificationMessage message;
    public final NotificationHandler handler;

    public NotificationRunnable(NotificationHandler notificationHandler, InsideNotificationItem insideNotificationItem, InsideNotificationMessage insideNotificationMessage) {
        this.handler = notificationHandler;
        this.item = insideNotificationItem;
        this.message = insideNotificationMessage;
    }

    @Override
    public final void run() {
        boolean onNotificationMessageArrived = this.handler.callback.onNotificationMessageArrived(this.handler.context, NotifyMessageUtil.toUpsNotificationMessage(this.item));
        String appVersionKey = StringCodec.decode("").intern();
        String messageIdKey = StringCodec.decode("").intern();
        String logPrefix = StringCodec.decode("").intern();
        String tag = StringCodec.decode("").intern();
        // True means the callback took the message itself: event 2120 is reported and no
        // notification work follows.
        if (onNotificationMessageArrived) {
            Logger2.info(tag, logPrefix + this.handler.context.getPackageName() + StringCodec.decode("").intern());
            Logger2.appInfo(this.handler.context, StringCodec.decode("").intern());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(this.message.getMessageId()));
            String appVersion = AppUtil.getAppVersion(this.handler.context, this.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion)) {
                hashMap.put(appVersionKey, appVersion);
            }
            StatReporter.reportEvent(2120L, hashMap);
            return;
        }
        int checkNotifyEnabled = this.handler.checkNotifyEnabled();
        // A positive result is both the logged reason and the reported event code; for example a
        // result of 5 is reported as event 5. Zero or less lets the notification continue.
        if (checkNotifyEnabled > 0) {
            Logger2.info(tag, logPrefix + this.handler.context.getPackageName() + StringCodec.decode("").intern() + checkNotifyEnabled);
            String valueOf = String.valueOf(checkNotifyEnabled);
            Logger2.appInfo(this.handler.context, StringCodec.decode("").intern() + valueOf);
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put(messageIdKey, String.valueOf(this.message.getMessageId()));
            String appVersion2 = AppUtil.getAppVersion(this.handler.context, this.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appVersion2)) {
                hashMap2.put(appVersionKey, appVersion2);
            }
            StatReporter.reportEvent((long) checkNotifyEnabled, hashMap2);
            return;
        }
        // The task is created before the picture URL is settled. It gets the item, the message id,
        // the callback's network permission and an adapter over this runnable.
        AsyncTask<String, Void, List<Bitmap>> task = new ImageDownloadTask(this.handler.context, this.item, this.message.getMessageId(), this.handler.callback.isAllowNet(this.handler.context), new CallbackAdapter(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String purePicUrl = this.item.getPurePicUrl();
        // An empty pure picture URL falls back to the cover URL, so either one serves as the big
        // picture.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            String valueOf2 = String.valueOf(isShowBigPicOnMobileNet);
            Logger2.verbose(tag, StringCodec.decode("").intern() + valueOf2);
            if (!isShowBigPicOnMobileNet) {
                Logger2.appError(this.handler.context, StringCodec.decode("").intern());
                NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(this.handler.context);
                // 0: not connected, 1: mobile, 2: wifi, 3: other
                char networkType;
                // Only a connected network is classified; a null info or any other state counts as
                // not connected.
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    switch (networkInfo.getType()) {
                        case 0:
                            networkType = 1;
                            break;
                        case 1:
                            networkType = 2;
                            break;
                        default:
                            networkType = 3;
                            break;
                    }
                } else {
                    networkType = 0;
                }
                // Only a connected mobile network drops the picture: type 0 maps to 1, so
                // purePicUrl becomes null and both picture URLs are cleared on the shared item.
                // Wi-Fi (type 1 mapped to 2), other types and no connection keep the picture.
                if (networkType == 1) {
                    purePicUrl = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                Logger2.appError(this.handler.context, StringCodec.decode("").intern());
            }
        }
        // Icon first, picture second; the picture may be null after the mobile-network check, or
        // empty or null when neither URL was set.
        task.execute(this.item.getIconUrl(), purePicUrl);
    }
}
