/*
 * Stateless event for a closed link: it reports priority 0 and target id 0, is never discarded,
 * and ignores setConsumed calls.
 */
package com.igexin.push.protocol.event;

import com.igexin.base.core.scheduler.api.Schedulable;

/**
 * 事件：长连接已断开，交给任意处理器
 */
public final class DisconnectedEvent implements Schedulable {
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isDiscarded() {
        return false;
    }

    @Override
    public void setConsumed(boolean consumed) {
    }

    @Override
    public long getTargetId() {
        return 0L;
    }
}
