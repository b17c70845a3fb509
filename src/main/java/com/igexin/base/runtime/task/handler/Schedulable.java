package com.igexin.base.runtime.task.handler;

/**
 * 数据包转换器解析出的事件
 */
public interface Schedulable extends com.igexin.base.core.scheduler.api.Schedulable {
}
