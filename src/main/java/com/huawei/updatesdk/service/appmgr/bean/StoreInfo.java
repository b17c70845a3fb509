package com.huawei.updatesdk.service.appmgr.bean;

/**
 * The store named in the answer StoreInfoResponse.
 */
public class StoreInfo {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
