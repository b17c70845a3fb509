package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.RequestBean;

/**
 * The store-info request, asking the server which store serves the update SDK.
 */
public class a extends RequestBean {
    /** The request's method name, under which BeanFactory makes its response b. */
    public static final String METHOD = "storeInfo";

    private String serviceZone;

    public a(String serviceZone) {
        super(METHOD);
        this.serviceZone = serviceZone;
    }
}
