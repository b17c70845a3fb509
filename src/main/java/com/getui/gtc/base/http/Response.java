package com.getui.gtc.base.http;

public final class Response {

    private final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public ResponseBody body() {
        return body == null ? null : new ResponseBody(body);
    }

    public byte[] getBody() {
        return body;
    }
}
