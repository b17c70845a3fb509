/*
 * Closes a resource quietly: null is skipped, and anything that close throws, Errors included, is
 * discarded.
 */
package com.igexin.base.util;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
