/*
 * Defines integer constants: six connection-handler messages numbered 1 to 6 and four connection
 * states numbered 7 to 10.
 */
package com.igexin.b.a.socket;

/**
 * 连接处理器的消息（what = 值 - 1）与连接状态
 */
public final class MessageType {
    /**
     * By the class rule that the handler message equals the value minus one, PING is message 0 and
     * CONNECT is message 5.
     */
    public static final int PING = 1;
    public static final int CONNECT_TIMEOUT = 2;
    public static final int CONNECTED = 3;
    public static final int TASK_CLOSED = 4;
    public static final int DISCONNECT = 5;
    public static final int CONNECT = 6;

    public static final int INIT = 7;
    public static final int DISCONNECTED = 8;
    public static final int PRIMARY = 9;
    public static final int SECONDARY = 10;

    private MessageType() {
    }
}
