package com.meizu.cloud.pushsdk.networking.http;

/**
 * An HTTP answer: its status code (-1 when no answer came) and its body.
 */
public class HttpResponse<T> {
    private final int code;
    private final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
