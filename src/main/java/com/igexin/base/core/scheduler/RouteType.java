/*
 * Base for packets that satisfy both Schedulable interfaces with fixed defaults: priority 0, never
 * discarded and target id 0. Subclasses supply getType and may override clear.
 */
package com.igexin.base.core.scheduler;

/**
 * 数据包的基类：非负优先级，交给任意处理器
 */
public abstract class RouteType implements com.igexin.base.core.scheduler.model.Schedulable,
        com.igexin.base.runtime.task.handler.Schedulable {
    private volatile boolean consumed;

    public void clear() {
    }

    public abstract int getType();

    @Override
    public int getPriority() {
        // 0 is non-negative, which the Schedulable contract reads as a packet or message, not a
        // task.
        return 0;
    }

    @Override
    public boolean isDiscarded() {
        return false;
    }

    @Override
    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    @Override
    public long getTargetId() {
        // 0 lets any handler take the packet.
        return 0L;
    }
}
