package com.igexin.push.e.a;

/**
 * HTTP 请求：地址、请求体（为 null 时用 GET）、是否加密，以及结果的回调
 */
public abstract class b {
    public String e_3;
    public byte[] f_3;
    public boolean k_2;

    public abstract void a(byte[] response) throws Exception;

    public abstract void a(Exception e);
}
