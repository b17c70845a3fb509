/*
 * Static helpers over SecurityUtils for key material, encryption, signing and hashing. Both the
 * static initializer and initialize() fetch key and secret, and set initialized only if each
 * derived value checked is non-null. The static initializer also fills errorMessage, which
 * DeviceInfo reports. Several helpers pass the stored key or secret, so they rely on that setup
 * having run. hashBytes and digest use MessageDigest, and buildPacket hashes a fixed 11-byte
 * header followed by the packet body.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.util.UrlParser;
import com.igexin.base.util.crypto.AesCipher;
import com.igexin.b.a.log.PushLog;
import com.igexin.push.message.Packet;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class SecurityHelper {
    private static final String logTag = "";
    private static int counter;
    private static byte[] key;
    private static byte[] secret;
    private static boolean initialized;
    private static final int CHUNK_SIZE = 200;
    public static String errorMessage = "";

    static {
        // Setup is tried only when SecurityUtils.loadSuccess is set, and otherwise initialized
        // stays false. Because && short-circuits, the later calls are skipped once one returns
        // null.
        try {
            if (SecurityUtils.loadSuccess) {
                key = SecurityUtils.e();
                secret = SecurityUtils.a();
                initialized = key != null && secret != null
                        && SecurityUtils.h(key) != null
                        && SecurityUtils.d(secret) != null
                        && SecurityUtils.j() != null
                        && loadInfo() != null;
            }
        } catch (Throwable t) {
            PushLog.log(logTag + StringCodec.decode("").intern() + t.toString());
            initialized = false;
            // The throwable's message may itself be null, which the empty check below also
            // catches.
            errorMessage = t.getMessage();
        }
        // An empty or null message falls back to SecurityUtils.errorMsg.
        if (TextUtils.isEmpty(errorMessage)) errorMessage = SecurityUtils.errorMsg;
        if (initialized) {
            PushLog.log(logTag + StringCodec.decode("").intern());
        } else {
            PushLog.log(logTag + StringCodec.decode("").intern());
            // On failure the message is forced to be non-empty.
            if (TextUtils.isEmpty(errorMessage))
                errorMessage = StringCodec.decode("").intern();
        }
    }

    private static String loadInfo() {
        String string = null;
        // A null result here makes loadInfo return null, and that alone makes initialization fail.
        byte[] raw = SecurityUtils.k();
        if (raw != null) {
            string = new String(raw);
            PushLog.log(logTag + StringCodec.decode("").intern() + string);
        }
        return string;
    }

    private static byte[] loadKey() {
        return SecurityUtils.e();
    }

    private static byte[] loadSecret() {
        return SecurityUtils.a();
    }

    private static byte[] loadSignature() {
        return SecurityUtils.d(secret);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static byte[] hashBytes(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringCodec.decode("").intern());
            return digest.digest(input);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptSecret(byte[] data, byte[] extra) {
        return SecurityUtils.b(secret, data, extra);
    }

    public static byte[] decryptSecret(byte[] data, byte[] extra) {
        return SecurityUtils.c(secret, data, extra);
    }

    // Input up to 214 bytes is encrypted at once; longer input in 200-byte blocks, each giving 256 bytes.
    private static byte[] encryptChunked(byte[] data) {
        // For example, 450 bytes give 450 % 200 = 50, so there are 3 blocks of 200, 200 and 50
        // bytes and a 768-byte result. For 400 bytes the division is exact, giving 2 blocks.
        int n = data.length;
        if (n <= 214) {
            return SecurityUtils.i(data);
        } else {
            int numBlocks = (n % CHUNK_SIZE == 0) ? n / CHUNK_SIZE : n / CHUNK_SIZE + 1;
            byte[] result = new byte[numBlocks * 256];
            int outputPos = 0;
            for (int blockIdx = 0; blockIdx < numBlocks; blockIdx++) {
                int blockSize = (blockIdx < numBlocks - 1) ? CHUNK_SIZE : (n - blockIdx * CHUNK_SIZE);
                byte[] blockData = new byte[blockSize];
                UrlParser.copyBytes(data, blockIdx * CHUNK_SIZE, blockData, 0, blockSize);
                byte[] encBlock = SecurityUtils.i(blockData);
                // The value copyBytes returns advances outputPos, so each encrypted block lands
                // right after the previous one.
                outputPos += UrlParser.copyBytes(encBlock, 0, result, outputPos, encBlock.length);
            }

            return result;
        }
    }

    public static byte[] unwrapKey(byte[] data, byte[] extra) {
        return SecurityUtils.m(data, extra);
    }

    public static byte[] digest(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringCodec.decode("").intern());
            digest.update(input);
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decryptWithKey(byte[] data, byte[] extra) {
        return SecurityUtils.f(key, data, extra);
    }

    private static byte[] sealData(byte[] sigData, byte[] encKey) {
        return SecurityUtils.l(sigData, encKey);
    }

    /**
     * Concatenates the client id's bytes and the signature derived from secret, then
     * Base64-encodes them without line breaks. A null clientId throws.
     */
    public static String getEncodedInfo() {
        byte[] sig = SecurityUtils.d(secret);
        byte[] infoBytes = PushGlobals.clientId.getBytes();
        byte[] combined = new byte[infoBytes.length + sig.length];
        int pos = UrlParser.copyBytes(infoBytes, 0, combined, 0, infoBytes.length);
        UrlParser.copyBytes(sig, 0, combined, pos, sig.length);
        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    /**
     * Repeats the static setup but leaves errorMessage untouched. When loadSuccess is false,
     * initialized keeps its previous value, and that value is returned.
     */
    public static boolean initialize() {
        try {
            if (SecurityUtils.loadSuccess) {
                key = SecurityUtils.e();
                secret = SecurityUtils.a();
                initialized = key != null && secret != null
                        && SecurityUtils.h(key) != null
                        && SecurityUtils.d(secret) != null
                        && SecurityUtils.j() != null
                        && loadInfo() != null;
            }
        } catch (Throwable t) {
            PushLog.log(logTag + StringCodec.decode("").intern() + t.toString());
            initialized = false;
        }
        if (initialized) {
            PushLog.log(logTag + StringCodec.decode("").intern());
        } else {
            PushLog.log(logTag + StringCodec.decode("").intern());
        }

        return initialized;
    }

    public static byte[] encrypt(byte[] data) {
        return AesCipher.encrypt(data, PushGlobals.encryptionKey);
    }

    public static byte[] signData(byte[] data, byte[] extra) {
        return SecurityUtils.g(key, data, extra);
    }

    public static byte[] getPublicKey() {
        return SecurityUtils.h(key);
    }

    public static byte[] getDeviceKey() {
        return SecurityUtils.j();
    }

    public static byte[] hash(byte[] data) {
        return digest(data);
    }

    /**
     * Hashes the text bytes followed by the salt, and encodes the result with flag 2
     * (Base64.NO_WRAP). An empty salt hashes the text alone.
     */
    public static String hashToBase64(String text, byte[] salt) {
        byte[] textBytes = text.getBytes();
        byte[] combined = new byte[textBytes.length + salt.length];
        int pos = UrlParser.copyBytes(textBytes, 0, combined, 0, textBytes.length);
        if (salt.length > 0) {
            UrlParser.copyBytes(salt, 0, combined, pos, salt.length);
        }
        return Base64.encodeToString(hashBytes(combined), 2);
    }

    /**
     * Header layout: bytes 0–3 hold sessionId, 4–7 requestId, 8–9 the body length, 10 the type,
     * and 11 onward the body. A 20-byte body gives a 31-byte buffer. The length is cast to short,
     * so lengths above 32767 wrap in the header. The hash of the buffer is returned, not the
     * buffer.
     */
    public static byte[] buildPacket(Packet packet, int sessionId, int requestId) {
        byte[] buf = new byte[packet.length + 11];
        UrlParser.writeInt(sessionId, buf, 0);
        UrlParser.writeInt(requestId, buf, 4);
        UrlParser.writeShort((short) packet.length, buf, 8);
        buf[10] = (byte) packet.type;
        UrlParser.copyBytes(packet.body, 0, buf, 11, packet.length);
        return hashBytes(buf);
    }

    public static int nextId() {
        // The counter is post-incremented, so the first id is 0.
        return counter++;
    }
}
