package com.huawei.updatesdk.service.appmgr.bean;

/**
 * The store named in the answer b.
 */
public class c {
    private String packageName;

    public String d() {
        return packageName;
    }
}
