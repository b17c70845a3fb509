/*
 * Small I/O helpers: closing a resource while ignoring any failure, and Base64-encoding bytes with
 * Android's Base64 and the caller's flags.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

public final class IOUtils {

    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
