/*
 * Converts between payload objects and wire packets for a connection instance. toPacket wraps one
 * BasePacket, or an array of them, into Packet objects carrying the type and the encoded body.
 * decodePacket picks a payload class from the packet type and decodes the body into it. It then
 * filters by kind: only kinds 1 and 7 can yield a result, and isValidResponse decides which
 * response packets pass. toPayload repeats the same decoding path as a private helper.
 */
package com.igexin.push.dispatch.convert;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.runtime.net.AgConnectInstance;
import com.igexin.base.runtime.task.handler.Schedulable;
import com.igexin.b.a.log.PushLog;
import com.igexin.push.message.AckPacket;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.HeartbeatPayload;
import com.igexin.push.message.Packet;
import com.igexin.push.message.PlainPayload;
import com.igexin.push.message.ReplyPayload;
import com.igexin.push.message.ResponsePacket;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.message.TagPayload;

import org.json.JSONObject;

/**
 * 数据包转换器实现类
 *
 */
public final class PacketConverter extends AgConnectInstance {
    private static final String EMPTY = "";

    /**
     * Passes the name and a zero byte to the base class, then attaches the calling instance.
     */
    public PacketConverter(String s, AgConnectInstance callerInstance) {
        super(s, (byte) 0);
        attach(callerInstance);
    }

    /**
     * 验证响应包是否合法
     *
     * @param packet
     *            数据包对象
     * @param payload
     *            有效载荷
     * @return TRUE 有效 FALSE 无效
     */
    private static boolean isValidResponse(Packet packet, BasePacket payload) {
        // Only response packets of type 0x1a can pass; every other type fails here.
        boolean isResponseType = packet.type == 0x1a;
        if (!isResponseType) {
            return false;
        }

        ResponsePacket responsePayload = (ResponsePacket) payload;
        // A response needs its ack flag set and a non-null payload before its JSON is read.
        if (!responsePayload.isAckFlag() || responsePayload.payload == null) {
            return false;
        }

        try {
            // The payload is cast to String. A non-string payload or malformed JSON throws, is
            // logged in the catch below, and yields false.
            JSONObject jsonObject = new JSONObject((String) responsePayload.payload);

            String jsonReponseKey = StringDecoder._se_v1("").intern();
            if (jsonObject.has(jsonReponseKey)) {

                String key = jsonObject.getString(jsonReponseKey);
                // Valid only when the JSON holds the expected key with exactly the expected value;
                // a missing key or any other value falls through to false.
                if (key != null && key.equals(StringDecoder._se_v1("").intern())) {
                    return true;
                }
            }
        } catch (Exception e) {
            PushLog.log(StringDecoder._se_v1("").intern() + e.toString());
        }

        return false;
    }

    /**
     * 根据数据包的类型进行不同的解析
     *
     * @param packet
     *            数据包
     * @return 解析好的有效载荷
     */
    private static Schedulable toPayload(Object packet) {
        // A null packet gives null before any cast.
        if (packet == null) {
            return null;
        }

        Packet packet2 = (Packet) packet;
        BasePacket basePacket = null;

        // 解析有效载荷
        switch (packet2.type) {
            case 0x0:
                basePacket = new PlainPayload();
                break;
            case 0x5:
                basePacket = new AckPacket();
                break;
            case 0x9:
                basePacket = new SessionPacket();
                break;
            case 0x14:
                basePacket = new HeartbeatPayload();
                break;
            case 0x1a:
                basePacket = new ResponsePacket();
                break;
            case 0x25:
                basePacket = new TagPayload();
                break;
            case 0x61:
                basePacket = new ReplyPayload();
                break;
        }

        // 数据包合法
        if ((packet2.kind == 0x1 || packet2.kind == 0x7) && basePacket != null) {
            basePacket.decode(packet2.body);
            if (packet2.kind == 0x7) {
                return packet2.extra != 0x20 || isValidResponse(packet2, basePacket) ? basePacket : null;
            }
            return PacketConverter.isValidResponse(packet2, basePacket) ? basePacket : null;
        }

        return null;
    }

    /**
     * 将消息对象转换成数据包对象
     *
     * @param msg
     *            消息对象
     * @return 转换后的数据包对象
     */
    @Override
    public final Object toPacket(Object msg) {
        // A single payload copies the type, encoded body, header size and flags. The int type is
        // narrowed to a byte, so values above 127 wrap to negatives.
        if (msg instanceof BasePacket) {
            BasePacket basePacket = (BasePacket) msg;
            Packet packet = new Packet();

            packet.type = (byte) basePacket.type;
            packet.setBody(basePacket.encode());
            packet.headerSize = basePacket.headerSize;
            packet.flags = basePacket.flags;

            return packet;
        }
        // For arrays, only the type and body are set on each packet; header size and flags are not
        // copied here. An empty array gives an empty packet array.
        if (msg instanceof BasePacket[]) {
            BasePacket[] basePacket = (BasePacket[]) msg;
            Packet[] packet = new Packet[basePacket.length];

            for (int i = 0; i < basePacket.length; i++) {
                packet[i] = new Packet();

                packet[i].type = (byte) basePacket[i].type;
                packet[i].setBody(basePacket[i].encode());
            }

            return packet;
        }

        // Any other object, including null, gives null.
        return null;
    }

    /**
     * 解析数据包得到有效载荷，解析前进行过滤
     *
     * @param packetObject
     *            数据包对象
     * @return 解析后的有效载荷
     */
    @Override
    public final Object decodePacket(Object packetObject) {
        if (packetObject == null) {
            return null;
        }

        Packet packet = (Packet) packetObject;
        BasePacket basePacket = null;

        // 解析有效载荷
        switch (packet.type) {
            case 0x0:
                basePacket = new PlainPayload();
                break;
            case 0x5:
                basePacket = new AckPacket();
                break;
            case 0x9:
                basePacket = new SessionPacket();
                break;
            case 0x14:
                basePacket = new HeartbeatPayload();
                break;
            case 0x1a:
                basePacket = new ResponsePacket();
                break;
            case 0x25:
                basePacket = new TagPayload();
                break;
            case 0x61:
                basePacket = new ReplyPayload();
                break;
        }

        // 数据包合法
        if ((packet.kind == 0x1 || packet.kind == 0x7) && basePacket != null) {
            // Decoding runs before validation, so isValidResponse reads the ack flag and payload
            // filled in by decode.
            basePacket.decode(packet.body);
            if (packet.kind == 0x7) {
                // Kind 7 passes unless extra is 0x20, in which case it must also be a valid
                // response. For example, kind 7, type 0x5, extra 0 returns the AckPacket, but with
                // extra 0x20 it returns null.
                return packet.extra != 0x20 || isValidResponse(packet, basePacket) ? basePacket : null;
            }
            // Kind 1 needs a valid response, so only an acknowledged type-0x1a packet carrying the
            // expected JSON value survives; kind 1, type 0x5 gives null.
            return PacketConverter.isValidResponse(packet, basePacket) ? basePacket : null;
        }

        return null;
    }
}
