/*
 * Contract that encodes an outgoing payload, with a context object passed alongside.
 */
package com.igexin.kit.core.net;

/**
 * 把要发送的数据包编码成字节
 */
public interface PacketCodec {
    Object encode(Object context, Object payload);
}
