/*
 * Frames packets for the long connection. encode lays out a 12-byte header and then the body.
 * decode reads the header, then a body of the declared length, and passes the assembled Packet to
 * a PacketConverter whose result is cast to Schedulable.
 */
package com.igexin.push.channel.strategy;

import com.igexin.b.a.socket.PacketInputStream;
import com.igexin.base.core.scheduler.model.Schedulable;
import com.igexin.base.core.task.PacketCodec;
import com.igexin.base.core.util.UrlParser;
import com.igexin.push.dispatch.convert.PacketConverter;
import com.igexin.push.message.Packet;

/**
 * 长连接的帧：类型、种类、头部长度、标志各 1 字节，附加值与包体长度各 4 字节，然后是包体
 */
public class PrimaryStrategy implements PacketCodec {
    private static final int HEADER_LENGTH = 12;
    /**
     * getClass().getName() gives the runtime class, so a subclass passes its own name to the
     * converter.
     */
    private final PacketConverter converter = new PacketConverter(getClass().getName(), null);

    @Override
    public Object encode(Object context, Object payload) {
        Packet packet = (Packet) payload;
        // Frame size is the header plus the body: a 5-byte body gives 17 bytes, with extra in
        // bytes 4–7 and the length in bytes 8–11.
        byte[] frame = new byte[HEADER_LENGTH + packet.length];
        frame[0] = packet.type;
        frame[1] = packet.kind;
        frame[2] = packet.headerSize;
        frame[3] = packet.flags;
        UrlParser.writeInt(packet.extra, frame, 4);
        UrlParser.writeInt(packet.length, frame, 8);
        if (packet.length > 0) {
            UrlParser.copyBytes(packet.body, 0, frame, HEADER_LENGTH, packet.length);
        }
        return frame;
    }

    /**
     * 读出一帧并转换成数据包；类型未知或被过滤时返回 null
     */
    @Override
    public Schedulable decode(Object context, PacketInputStream in) throws Exception {
        byte[] header = new byte[HEADER_LENGTH];
        in.readBytes(header);
        Packet packet = new Packet();
        packet.type = header[0];
        packet.kind = header[1];
        packet.headerSize = header[2];
        packet.flags = header[3];
        packet.extra = UrlParser.readInt(header, 4);
        // A negative declared length makes this allocation throw NegativeArraySizeException, which
        // propagates to the caller.
        byte[] body = new byte[UrlParser.readInt(header, 8)];
        // With length 0 nothing more is read, and setBody still receives an empty array.
        if (body.length > 0) {
            in.readBytes(body);
        }
        packet.setBody(body);
        return (Schedulable) converter.decodePacket(packet);
    }
}
