/*
 * A fixed flag: isEnabled always returns true, with no condition.
 */
package com.igexin.push.f;

public final class HttpEncryption {
    private HttpEncryption() {
    }

    /**
     * 请求体与回复可以加密：签名与加密由 push.check.RequestSigner 完成，它只用系统自带的算法
     */
    public static boolean isEnabled() {
        return true;
    }
}
