package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.d;

/**
 * The answer to the store-info request a.
 */
public class b extends d {
    private c result;

    public c g() {
        return result;
    }
}
