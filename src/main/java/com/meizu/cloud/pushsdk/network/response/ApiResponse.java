package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.ApiError;
import com.meizu.cloud.pushsdk.networking.http.HttpResponse;

/**
 * An HTTP answer read as a call's outcome: the body on success, the error otherwise.
 */
public class ApiResponse<T> extends HttpResponse<T> {
    private final ApiError error;

    public ApiResponse(int code, T body, ApiError error) {
        super(code, body);
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return getBody();
    }

    public ApiError getError() {
        return error;
    }
}
