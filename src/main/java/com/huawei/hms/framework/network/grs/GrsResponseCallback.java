package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.response.GrsResponse;

/**
 * Result of an asynchronous GRS query.
 */
public interface GrsResponseCallback {
    void onSuccess(GrsResponse response);

    void onFailure();
}
