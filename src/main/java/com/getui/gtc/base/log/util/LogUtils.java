/*
 * Throws NullPointerException for null; otherwise returns the argument unchanged.
 */
package com.getui.gtc.base.log.util;

public final class LogUtils {

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
