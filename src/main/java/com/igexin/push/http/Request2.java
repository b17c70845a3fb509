/*
 * Base HTTP request that stores its URL in the inherited url field and routes the final
 * handleResponse and handleError to onResponse and onError, which default to doing nothing.
 */
package com.igexin.push.http;

import com.igexin.push.e.a.HttpRequest;

/**
 * 由 HTTP 请求任务执行的请求：地址、请求体，结果交给 onResponse 或 onError
 */
public abstract class Request2 extends HttpRequest {
    public boolean async = true;
    public boolean success;

    public Request2(String url) {
        this.url = url;
    }

    public abstract int getType();

    public void onResponse(byte[] data) {
    }

    public void onError(Exception e) {
    }

    @Override
    public final void handleResponse(byte[] response) {
        onResponse(response);
    }

    @Override
    public final void handleError(Exception e) {
        onError(e);
    }
}
