/*
 * Holds a mutable limit on request body size, 1024 KB (1 MB) by default.
 */
package com.igexin.push.config;

public final class HttpConfig {
    /**
     * HTTP 请求体的最大长度，单位 KB
     */
    public static int maxBodyKb = 1024;

    private HttpConfig() {
    }
}
