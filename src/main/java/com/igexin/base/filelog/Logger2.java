/*
 * Adds an isEnabled check to the base Logger contract, so implementers report whether logging is
 * on.
 */
package com.igexin.base.filelog;

import com.igexin.base.api.Logger;

public interface Logger2 extends Logger {
    boolean isEnabled();
}
