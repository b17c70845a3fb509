/*
 * Null checks that return their argument, so they can be used inline. assertNonNull throws
 * IllegalStateException and checkNonNull throws NullPointerException, each with the given message.
 */
package com.huawei.hms.utils;

public final class Checker {

    public static <T> T assertNonNull(T object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
        return object;
    }

    public static <T> T checkNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
