package com.igexin.push.config;

public final class d {
    /**
     * HTTP 请求体的最大长度，单位 KB
     */
    public static int E = 1024;

    private d() {
    }
}
