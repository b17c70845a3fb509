/*
 * Loads a native library once, when the class is first initialized, and declares static native
 * methods that take and return byte arrays. Any failure is caught, so initialization still
 * succeeds, with loadSuccess left false and errorMsg holding the throwable's text. Check
 * loadSuccess before any native call: without the library, each call throws UnsatisfiedLinkError.
 */
package com.igexin.push.extension.mod;

import apkmanager.stringen.v1.StringCodec;

/**
 * SDK 的本地加密库（随 SDK 发布的 so，不在本工程中）：加载失败时 loadSuccess 为 false
 */
public final class SecurityUtils {
    public static boolean loadSuccess;
    public static String errorMsg;

    static {
        try {
            System.loadLibrary(StringCodec.decode("").intern());
            loadSuccess = true;
        } catch (Throwable t) {
            errorMsg = t.toString();
        }
    }

    private SecurityUtils() {
    }

    public static native byte[] a();

    public static native byte[] b(byte[] secret, byte[] data, byte[] extra);

    public static native byte[] c(byte[] secret, byte[] data, byte[] extra);

    public static native byte[] d(byte[] secret);

    public static native byte[] e();

    public static native byte[] f(byte[] key, byte[] data, byte[] extra);

    public static native byte[] g(byte[] key, byte[] data, byte[] extra);

    public static native byte[] h(byte[] key);

    public static native byte[] i(byte[] data);

    public static native byte[] j();

    public static native byte[] k();

    public static native byte[] l(byte[] data, byte[] key);

    public static native byte[] m(byte[] data, byte[] extra);
}
