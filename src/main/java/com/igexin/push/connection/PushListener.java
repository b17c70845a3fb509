/*
 * Contract for lifecycle start and stop, plus handling of received packets and events, each of
 * which returns a boolean.
 */
package com.igexin.push.connection;

import com.igexin.push.message.BasePacket;

/**
 * 长连接收到的数据包与事件的处理者
 */
public interface PushListener {
    void onStart();

    boolean onReceive(BasePacket packet);

    boolean onEvent(Object event);

    void onStop();
}
