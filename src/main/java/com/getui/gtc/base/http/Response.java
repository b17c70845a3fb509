/*
 * Status code, headers and raw body of a reply; send leaves the body null for replies outside 2xx.
 */
package com.getui.gtc.base.http;

import java.util.Map;

public final class Response {

    private final int code;
    private final Map<String, String> headers;
    private final byte[] body;

    public Response(int code, Map<String, String> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public ResponseBody body() {
        // Wraps the bytes in a new ResponseBody on each call, or returns null when there are none.
        return body == null ? null : new ResponseBody(body);
    }

    public byte[] getBody() {
        return body;
    }
}
