package com.huawei.updatesdk.service.otaupdate;

/**
 * Settings of the update check: the service zone and country the app sets, and the update server address found
 * through GRS.
 */
public final class UpdateSettings {
    private static final UpdateSettings INSTANCE = new UpdateSettings();

    private String serviceZone;
    private String country = "";
    private String grsUrl;

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public String getServiceZone() {
        return serviceZone;
    }

    public void setServiceZone(String serviceZone) {
        this.serviceZone = serviceZone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country == null ? "" : country;
    }

    public String getGrsUrl() {
        return grsUrl;
    }

    public void setGrsUrl(String grsUrl) {
        this.grsUrl = grsUrl;
    }
}
