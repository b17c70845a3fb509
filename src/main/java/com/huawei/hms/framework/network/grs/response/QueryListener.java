package com.huawei.hms.framework.network.grs.response;

/**
 * Told of every answer of a request task.
 */
public interface QueryListener {
    void onResponse(GrsResponse response);
}
