/*
 * Describes one HTTP call for the task classes, which use GET when body is null. They hand the
 * response bytes, or a final error, to the two callbacks.
 */
package com.igexin.push.e.a;

/**
 * HTTP 请求：地址、请求体（为 null 时用 GET）、是否加密，以及结果的回调
 */
public abstract class HttpRequest {
    public String url;
    public byte[] body;
    public boolean encrypted;

    public abstract void handleResponse(byte[] response) throws Exception;

    public abstract void handleError(Exception e);
}
