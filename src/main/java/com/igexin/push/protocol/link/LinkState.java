/*
 * Shared link status; volatile makes each write visible to other threads' later reads.
 */
package com.igexin.push.protocol.link;

/**
 * 长连接的状态，断开时为 -1
 */
public final class LinkState {
    public static volatile int status;

    private LinkState() {
    }
}
