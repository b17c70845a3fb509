/*
 * Two public fields, false and null until a caller sets them.
 */
package com.meizu.cloud.pushsdk.logging.reflect;

public class InvokeResult<T> {
    public boolean success;
    public T value;

    public InvokeResult() {
    }
}
