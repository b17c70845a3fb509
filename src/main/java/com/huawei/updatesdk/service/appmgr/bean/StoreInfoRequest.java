package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.RequestBean;

/**
 * The store-info request, asking the server which store serves the update SDK.
 */
public class StoreInfoRequest extends RequestBean {
    /** The request's method name, under which BeanFactory makes its response StoreInfoResponse. */
    public static final String METHOD = "storeInfo";

    private String serviceZone;

    public StoreInfoRequest(String serviceZone) {
        super(METHOD);
        this.serviceZone = serviceZone;
    }
}
