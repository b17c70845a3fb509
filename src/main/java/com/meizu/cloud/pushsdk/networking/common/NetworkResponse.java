package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.network.error.ApiError;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;

/**
 * The answer of a request made by {@link com.meizu.cloud.pushsdk.networking.HttpRequests}.
 */
public class NetworkResponse<T> extends ApiResponse<T> {

    public NetworkResponse(int code, T body, ApiError error) {
        super(code, body, error);
    }
}
