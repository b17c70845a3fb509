/*
 * Round-trips frames through the link's codec. Helpers encode a bare Packet with chosen header
 * fields into wire bytes and join frames into one PacketInputStream, and each decode call reads
 * one frame, returning the converted packet or null. The tests show which frames are dropped and
 * that a dropped frame is consumed whole, so the next one still reads. They also decode session
 * and long binary response bodies and check where an outgoing packet's fields land in the 12-byte
 * header.
 */
package com.igexin.push.channel.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.socket.PacketInputStream;
import com.igexin.base.core.util.UrlParser;
import com.igexin.push.c.c.SessionPayload;
import com.igexin.push.dispatch.convert.PacketConverter;
import com.igexin.push.message.AckPacket;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.LoginPacket;
import com.igexin.push.message.Packet;
import com.igexin.push.message.ResponsePacket;
import com.igexin.push.message.SessionPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The link's frames: what the gateway sends is read back into the project's packets. */
@RunWith(RobolectricTestRunner.class)
public class PrimaryStrategyTest {
    private final PrimaryStrategy codec = new PrimaryStrategy();

    /**
     * type, kind and extra go into the frame header; body is a payload already encoded by a packet
     * class.
     */
    private byte[] frame(int type, int kind, int extra, byte[] body) {
        Packet packet = new Packet();
        packet.type = (byte) type;
        packet.kind = (byte) kind;
        packet.extra = extra;
        packet.setBody(body);
        return (byte[]) codec.encode(null, packet);
    }

    /**
     * Puts the frames back to back in one stream, as they would arrive on a single socket.
     */
    private static PacketInputStream stream(byte[]... frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            out.write(frame);
        }
        return new PacketInputStream(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void replyFrameIsReadAndConvertedToItsPacket() throws Exception {
        AckPacket sent = new AckPacket();
        sent.encrypted = true;
        sent.text = "hi";
        sent.charset = BasePacket.encodingName((byte) 0);
        sent.sequence = 77L;
        // The ack body is wrapped in a kind 7 frame with extra 0, the combination that decodes to
        // a packet.
        Object read = codec.decode(null, stream(frame(AckPacket.TYPE, 7, 0, sent.encode())));
        assertTrue(read instanceof AckPacket);
        assertEquals(77L, ((AckPacket) read).sequence);
    }

    @Test
    public void framesThatAreNotRepliesAreDroppedWithoutLosingTheStream() throws Exception {
        byte[] ack = new AckPacket().encode();
        // Only the last frame has an ack type, kind 7 and extra 0 together; each of the first four
        // differs in kind, extra or type.
        PacketInputStream in = stream(frame(AckPacket.TYPE, 1, 0, ack), frame(AckPacket.TYPE, 7, 0x20, ack),
                frame(LoginPacket.TYPE, 7, 0, new byte[3]), frame(AckPacket.TYPE, 0, 0, ack),
                frame(AckPacket.TYPE, 7, 0, ack));
        // Each null still consumes its whole frame, so the fifth call lands on the fifth frame.
        assertNull(codec.decode(null, in));
        assertNull(codec.decode(null, in));
        assertNull(codec.decode(null, in));
        assertNull(codec.decode(null, in));
        assertTrue(codec.decode(null, in) instanceof AckPacket);
    }

    @Test
    public void sessionAndLongResponseBodiesDecode() throws Exception {
        SessionPacket session = new SessionPacket();
        session.pushId = 123456789012L;
        session.c = "key";
        // A type 9 frame decodes to a SessionPayload carrying the push id.
        Object readSession = codec.decode(null, stream(frame(9, 7, 0, session.encode())));
        assertTrue(readSession instanceof SessionPayload);
        assertEquals(123456789012L, ((SessionPayload) readSession).pushId);

        byte[] payload = new byte[300];
        Arrays.fill(payload, (byte) 5);
        byte[] length = UrlParser.encodeLength(payload.length);
        // Body layout: 12 leading bytes with a flag in byte 2 (192 here), then the encoded length,
        // the 300 payload bytes and one trailing byte.
        byte[] body = new byte[12 + length.length + payload.length + 1];
        body[2] = (byte) 192;
        System.arraycopy(length, 0, body, 12, length.length);
        System.arraycopy(payload, 0, body, 12 + length.length, payload.length);
        Object readResponse = codec.decode(null, stream(frame(ResponsePacket.TYPE, 7, 0, body)));
        assertArrayEquals(payload, (byte[]) ((ResponsePacket) readResponse).payload);
    }

    @Test
    public void outgoingPacketKeepsItsHeaderFieldsAndBody() {
        LoginPacket login = new LoginPacket("cid", "user", "pw", "token");
        // PacketConverter turns the login into a frame Packet, which the codec then encodes.
        byte[] bytes = (byte[]) codec.encode(null, new PacketConverter("test", null).toPacket(login));
        byte[] body = login.encode();
        assertEquals(LoginPacket.TYPE, bytes[0]);
        // headerSize and flags sit in header bytes 2 and 3, and the body length in bytes 8 to 11,
        // ahead of the body itself.
        assertEquals(login.headerSize, bytes[2]);
        assertEquals(login.flags, bytes[3]);
        assertEquals(body.length, UrlParser.readInt(bytes, 8));
        assertArrayEquals(body, Arrays.copyOfRange(bytes, 12, bytes.length));
    }
}
