/*
 * Checked exception that only passes its message to Exception.
 */
package com.igexin.sdk;

/**
 * 应用的清单不满足 SDK 的要求
 */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
