package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/**
 * Failure of an HMS API call, carrying its status.
 */
public class ApiException extends Exception {

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
    }
}
