package com.meizu.cloud.pushsdk.notification.model;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** The earlier notification that an ad message replaces: its id, or its key (the ad package). */
public class NotificationModel {
    private final int adId;
    private final String adPackage;

    private NotificationModel(int adId, String adPackage) {
        this.adId = adId;
        this.adPackage = adPackage;
    }

    /** Null when the message carries no ad data. */
    public static NotificationModel fromMessage(MessageV3 message) {
        AdvertisementOption option = message.getAdvertisementOption();
        if (option == null || (option.getAdId() == 0 && TextUtils.isEmpty(option.getAdPackage()))) {
            return null;
        }
        return new NotificationModel(option.getAdId(), option.getAdPackage());
    }

    public int getAdId() {
        return adId;
    }

    public String getAdPackage() {
        return adPackage;
    }
}
