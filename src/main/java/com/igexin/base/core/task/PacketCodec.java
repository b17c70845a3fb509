/*
 * Adds to the kit codec a decode step that reads one frame from a PacketInputStream and returns it
 * as a model Schedulable, throwing on failure.
 */
package com.igexin.base.core.task;

import com.igexin.b.a.socket.PacketInputStream;
import com.igexin.base.core.scheduler.model.Schedulable;

/**
 * 长连接的编解码器：编码发送的数据包，从输入流读出一帧并解码
 */
public interface PacketCodec extends com.igexin.kit.core.net.PacketCodec {
    Schedulable decode(Object context, PacketInputStream in) throws Exception;
}
