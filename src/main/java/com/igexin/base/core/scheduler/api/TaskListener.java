/*
 * Declares no methods and is only a marker type.
 */
package com.igexin.base.core.scheduler.api;

public interface TaskListener {
}
