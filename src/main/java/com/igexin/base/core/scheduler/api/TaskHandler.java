/*
 * Gives each handler an id, the value an event's getTargetId names, and a handle method that
 * receives the event.
 */
package com.igexin.base.core.scheduler.api;

/**
 * 接收调度器分发的事件
 */
public interface TaskHandler {
    long getId();

    boolean handle(Schedulable event);
}
