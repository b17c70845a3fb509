/*
 * Encoding goes through SecurityHelper.encrypt while decoding calls AesCipher.decrypt with
 * PushGlobals.encryptionKey directly, so the two must agree on key and format for data to
 * round-trip.
 */
package com.igexin.support.codec;

import com.igexin.base.util.crypto.AesCipher;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.core.PushGlobals;

/**
 * 存进数据库的内容用数据库密钥加密
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return SecurityHelper.encrypt(data);
    }

    public static byte[] decode(byte[] data) {
        return AesCipher.decrypt(data, PushGlobals.encryptionKey);
    }
}
