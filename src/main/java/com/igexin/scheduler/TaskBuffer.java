/*
 * Thread-safe FIFO of events; every method synchronizes on the buffer. While blocked, poll skips
 * ControlMessage and DataMessage entries and returns the first other event, leaving the skipped
 * ones in place and in order. isEmpty applies the same test, so it can report true while gated
 * events are still held.
 */
package com.igexin.scheduler;

import com.igexin.base.core.scheduler.api.Schedulable;
import com.igexin.push.core.event.ControlMessage;
import com.igexin.push.core.event.DataMessage;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 收到的事件，先进先出；阻塞时控制与数据消息留在缓冲区，直到下一个确认包被处理
 */
public final class TaskBuffer {
    private final LinkedList<Schedulable> events = new LinkedList<Schedulable>();
    private boolean blocked;

    public final synchronized void add(Schedulable event) {
        events.add(event);
    }

    public final synchronized Schedulable poll() {
        Iterator<Schedulable> iterator = events.iterator();
        while (iterator.hasNext()) {
            Schedulable event = iterator.next();
            if (!blocked || !isGated(event)) {
                iterator.remove();
                return event;
            }
        }
        // null means nothing is deliverable right now, not necessarily that the list is empty.
        return null;
    }

    public final synchronized boolean isEmpty() {
        for (Schedulable event : events) {
            if (!blocked || !isGated(event)) {
                return false;
            }
        }
        return true;
    }

    public final synchronized void block() {
        blocked = true;
    }

    public final synchronized void unblock() {
        blocked = false;
    }

    private static boolean isGated(Schedulable event) {
        return event instanceof ControlMessage || event instanceof DataMessage;
    }
}
