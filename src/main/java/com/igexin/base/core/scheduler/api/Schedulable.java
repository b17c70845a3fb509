/*
 * Declares what the scheduler reads from each event: the sign of its priority, a discard flag, a
 * consumed mark and the id of the handler it is meant for.
 */
package com.igexin.base.core.scheduler.api;

/**
 * 调度器处理的事件：任务、数据包或消息
 */
public interface Schedulable {
    /**
     * 负值表示事件本身是任务，非负值表示数据包或消息
     */
    int getPriority();

    boolean isDiscarded();

    void setConsumed(boolean consumed);

    /**
     * 目标处理器的标识，0 表示任意处理器
     */
    long getTargetId();
}
