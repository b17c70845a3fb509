package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An ad message's data: the id and key (ad package) of the notification it replaces, and the package
 * it advertises for install.
 */
public class AdvertisementOption implements Serializable {
    private final int adId;
    private final String adPackage;
    private final String adInstallPackage;

    public AdvertisementOption(JSONObject json) {
        adId = json.optInt("adId");
        adPackage = json.optString("adPackage");
        adInstallPackage = json.optString("adInstallPackage");
    }

    public int getAdId() {
        return adId;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
