/*
 * Packet of type 9 carrying a long identifier and three short strings. decodeBody reads the long
 * from the first 8 bytes and then each string as a one-byte unsigned length followed by that many
 * bytes, stopping once the data runs out. encodeBody writes the same layout, but it writes only
 * the first string unless both later strings are non-empty.
 */
package com.igexin.push.c.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.b.ByteUtils;

public class SessionPayload extends TypedPacket {
    public static final int TYPE = 9;
    public long pushId;
    public String c = "";
    public String registrationId = "";
    public String clientId = "";

    public SessionPayload() {
        packetType = TYPE;
    }

    private static String decodeString(byte[] d, int off, int len) {
        try {
            // The charset name comes from StringCodec. Any failure, such as a declared length that
            // runs past the array end, yields an empty string, while the caller still advances off
            // by that length.
            return new String(d, off, len, StringCodec.decode("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    // Layout: an 8-byte long, then up to three strings, each preceded by a one-byte length
    @Override
    public final void decodeBody(byte[] data) {
        pushId = ByteUtils.readLong(data, 0);
        int off = 8;
        // Example: 12 bytes ending in [3,'a','b','c'] set c to "abc" and leave off at 12, so the
        // later checks fail and registrationId and clientId keep their "" defaults.
        if (data.length > 8) {
            int len = 255 & data[off++];
            // A zero length leaves the field unchanged but still consumes its length byte, so the
            // following string is read from the next byte.
            if (len > 0) {
                c = decodeString(data, off, len);
                off += len;
            }
        }
        if (data.length > off) {
            int len = 255 & data[off++];
            if (len > 0) {
                registrationId = decodeString(data, off, len);
                off += len;
            }
        }
        if (data.length > off) {
            int len = 255 & data[off++];
            if (len > 0) {
                // off is not advanced here because no field follows.
                clientId = decodeString(data, off, len);
            }
        }
    }

    @Override
    public final byte[] encodeBody() {
        // Short form when either later string is null or empty: 8 + 1 + c bytes, so c "ab" gives
        // 11 bytes; a decoder then sees no further strings.
        if (TextUtils.isEmpty(registrationId) || TextUtils.isEmpty(clientId)) {
            byte[] key_data = c.getBytes();
            byte[] data = new byte[key_data.length + 8 + 1];
            ByteUtils.writeLong(pushId, data, 0);

            int off = 8;
            // Each length is stored as its low 8 bits, and the strings are encoded in the platform
            // default charset.
            data[off++] = (byte) key_data.length;
            System.arraycopy(key_data, 0, data, off, key_data.length);

            return data;
        } else {
            byte[] key_data = c.getBytes();
            byte[] token_data = registrationId.getBytes();
            byte[] extra_data = clientId.getBytes();
            byte[] data = new byte[key_data.length + 8 + token_data.length + extra_data.length + 3];
            ByteUtils.writeLong(pushId, data, 0);

            int off = 8;
            data[off++] = (byte) key_data.length;
            System.arraycopy(key_data, 0, data, off, key_data.length);
            off += key_data.length;

            data[off++] = (byte) token_data.length;
            System.arraycopy(token_data, 0, data, off, token_data.length);
            off += token_data.length;

            data[off++] = (byte) extra_data.length;
            System.arraycopy(extra_data, 0, data, off, extra_data.length);

            return data;
        }
    }
}
