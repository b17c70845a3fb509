/*
 * Fixed at construction: a status code, the error body text and a message, read back by three
 * getters; ApiResponse counts a call successful only when it has no ApiError.
 */
package com.meizu.cloud.pushsdk.network.error;

public class ApiError {
    private final int errorCode;
    private final String errorBody;
    private final String errorMessage;

    public ApiError(int errorCode, String errorBody, String errorMessage) {
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorMessage = errorMessage;
    }

    /** The HTTP status, or -1 when the request failed before an answer. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
