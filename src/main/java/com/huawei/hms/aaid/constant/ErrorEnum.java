/*
 * Maps push-service result codes to messages and turns them into ApiException; fromCode resolves a
 * numeric code back to its constant.
 */
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Result codes of the push service.
 */
public enum ErrorEnum {
    ERROR_NO_TOKEN(907122030, "no token"),
    ERROR_NO_NETWORK(907122031, "network unavailable"),
    ERROR_TOKEN_INVALID(907122032, "token invalid"),
    ERROR_NO_RIGHT(907122036, "push service not enabled"),
    ERROR_UNKNOWN(907122045, "unknown error"),
    ERROR_SERVICE_NOT_AVAILABLE(907122046, "push service unavailable"),
    ERROR_PUSH_SERVER(907122047, "push server error");

    private final int externalCode;
    private final String message;

    ErrorEnum(int externalCode, String message) {
        this.externalCode = externalCode;
        this.message = message;
    }

    /**
     * Linear search over the constants; any code not listed, e.g. 0, falls back to ERROR_UNKNOWN
     * (907122045), so the result is never null.
     */
    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum error : values()) {
            if (error.externalCode == code) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        // Wraps the code and message in a Status for the exception.
        return new ApiException(new Status(externalCode, message));
    }
}
