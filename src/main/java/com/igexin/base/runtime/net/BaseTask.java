/*
 * Empty subclass that places the core network BaseTask under this runtime package.
 */
package com.igexin.base.runtime.net;

public abstract class BaseTask extends com.igexin.base.core.net.BaseTask {
}
