package com.igexin.base.core.scheduler.model;

/**
 * 从连接读出的事件
 */
public interface Schedulable extends com.igexin.base.core.scheduler.api.Schedulable {
}
