/*
 * Task that, when executed, keeps the incoming packet as target, converts it through its codec
 * node into payload, and then queues itself on the shared socket ConnectManager.
 */
package com.igexin.base.runtime.net.channel.socket;

import com.igexin.b.a.socket.ConnectManager;
import com.igexin.base.runtime.net.AgConnectInstance;

/**
 * 把数据包转换后交给长连接的写线程
 */
public class SocketTask extends com.igexin.base.core.task.net.tcp.ConnectionTask {
    private final AgConnectInstance codec;

    public SocketTask(String url, AgConnectInstance codec) {
        this.url = url;
        this.codec = codec;
    }

    @Override
    public void execute() {
        // Both fields are set before enqueue, so the queued task already carries the converted
        // payload.
        target = packet;
        payload = codec.toPacket(packet);
        ConnectManager.getInstance().enqueue(this);
    }
}
