package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.ResponseBean;

/**
 * The answer to the store-info request StoreInfoRequest.
 */
public class StoreInfoResponse extends ResponseBean {
    private StoreInfo result;

    public StoreInfo getResult() {
        return result;
    }
}
