/*
 * Mutable state of one address list: the list, its read index and the counters are guarded by
 * lock, while status is written without it. reset sorts addresses by ascending timeout and
 * restarts the index at 0, so getAddress then serves the entry with the shortest timeout.
 * getAddress wraps index with a modulo, so any non-negative index picks a valid entry.
 */
package com.igexin.push.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个地址列表的状态：按连接耗时排好序的地址，以及保存的配置
 */
public final class XfrState {
    public static final String TAG = XfrState.class.getName();

    public int count;
    public int index;
    public long period;
    public long timestamp;
    public XfrStatus status = XfrStatus.ACTIVE;
    public final AtomicBoolean pending = new AtomicBoolean(false);
    public final Object lock = new Object();
    public List<CachedAddress> addresses = new ArrayList<CachedAddress>();
    public final Comparator<CachedAddress> comparator = new Comparator<CachedAddress>() {
        @Override
        public final int compare(CachedAddress first, CachedAddress second) {
            return Long.compare(first.getTimeout(), second.getTimeout());
        }
    };

    /**
     * Copies the list rather than keeping the caller's reference, so the caller's later changes
     * don't reach this state; null becomes an empty list, and the index returns to 0.
     */
    public final void setAddresses(List<CachedAddress> list) {
        synchronized (lock) {
            addresses = list == null ? new ArrayList<CachedAddress>() : new ArrayList<CachedAddress>(list);
            index = 0;
        }
    }

    public final void setStatus(XfrStatus status) {
        this.status = status;
        // The atomic flag mirrors status: true only for PENDING, false for ACTIVE.
        pending.set(status == XfrStatus.PENDING);
    }

    /**
     * 从连接最快的地址重新开始
     */
    public final void reset() {
        synchronized (lock) {
            Collections.sort(addresses, comparator);
            index = 0;
        }
    }

    /**
     * 连接建立：重新开始计数
     */
    public final void initConnection() {
        synchronized (lock) {
            count = 0;
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * 连接建立后列表恢复可用
     */
    public final void restartTasks() {
        setStatus(XfrStatus.ACTIVE);
    }

    /**
     * 连接关闭：地址的使用与失败计数清零
     */
    public final void close() {
        synchronized (lock) {
            for (CachedAddress address : addresses) {
                address.resetCounters();
            }
        }
    }

    /**
     * 要连接的地址：探测到的 IP 仍有效时用它，否则用原地址；列表为空时为 null
     */
    public final String getAddress() {
        synchronized (lock) {
            if (addresses.isEmpty()) {
                return null;
            }
            // Example: with 3 addresses and index 4, entry 4 % 3 = 1 is used.
            return addresses.get(index % addresses.size()).acquire(true);
        }
    }

    public enum XfrStatus {
        PENDING(0), ACTIVE(1);

        public final int value;

        XfrStatus(int value) {
            this.value = value;
        }

        /**
         * Any value other than 0 maps to ACTIVE, so unknown stored values fall back to ACTIVE.
         */
        public static XfrStatus fromValue(int value) {
            return value == PENDING.value ? PENDING : ACTIVE;
        }
    }
}
