package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.ResponseBean;

/**
 * The answer to the store-info request a.
 */
public class b extends ResponseBean {
    private c result;

    public c g() {
        return result;
    }
}
