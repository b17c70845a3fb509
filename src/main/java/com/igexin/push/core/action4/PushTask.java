/*
 * Report waiting for server acknowledgement. Its id, payload and type are fixed at construction;
 * time and count can change later.
 */
package com.igexin.push.core.action4;

/**
 * 发给服务器、等待确认的一条上报
 */
public final class PushTask {
    public final long id;
    public final String payload;
    public final byte type;
    public long time;
    /**
     * Not set by the constructor, so it starts at zero.
     */
    public int count;

    public PushTask(long id, String payload, byte type, long time) {
        this.id = id;
        this.payload = payload;
        this.type = type;
        this.time = time;
    }
}
