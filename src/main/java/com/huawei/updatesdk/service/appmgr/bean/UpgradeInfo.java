package com.huawei.updatesdk.service.appmgr.bean;

/**
 * An upgrade on offer: the server's country, and what the app hands on to DownloadTask.
 */
public class UpgradeInfo {
    private String country;
    private String packageName;
    private String downloadUrl;
    private String sha256;
    private long size;

    public String getCountry() {
        return country;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSha256() {
        return sha256;
    }

    public long getSize() {
        return size;
    }
}
