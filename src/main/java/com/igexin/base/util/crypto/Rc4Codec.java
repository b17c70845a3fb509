/*
 * Implements the RC4 stream cipher, where XOR with the same keystream both encrypts and decrypts,
 * so one call serves both directions. crypt builds a 256-entry state from the key and then XORs
 * each input byte with the next keystream byte. isValidKey gates crypt and accepts keys of 1 to
 * 256 bytes with at most three bytes equal to 0x0e.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringCodec;

public final class Rc4Codec {
    private static void swap(final int[] s, final int i, final int j) {
        final int t = s[i];
        s[i] = s[j];
        s[j] = t;
    }

    /**
     * 校验密钥
     * @param key 密钥字节数组
     * @return 是否有效
     */
    public static boolean isValidKey(byte[] key) {
        int keyLen = key.length;
        if (keyLen <= 0 || keyLen > 256) {
            return false;
        }

        int zeroCount = 0;// 值为0x0e的密钥字节数量
        for (byte keyByte : key) {
            if ((keyByte & 0xff) == 0x0e) {
                if (++zeroCount > 3) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 加密/解密
     * @param src 加密/解密数据
     * @param key 密钥
     * @return 加密/解密结果
     */
    public static byte[] crypt(byte[] src, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringCodec.decode("").intern());
        }

        // Empty input is rejected with an exception instead of returning an empty array.
        if (src.length <= 0) {
            throw new IllegalArgumentException(StringCodec.decode("").intern());
        }

        int i, j = 0;

        final int[] s = new int[256];
        // 初始化
        for (i = 0; i < 256; ++i) {
            s[i] = i;
        }
        // 按密钥打乱
        for (i = 0; i < 256; ++i) {
            // Key scheduling: key[i % key.length] repeats a short key across all 256 positions, so
            // a 5-byte key is reused at i = 5, 10 and so on, and & 0xff maps signed bytes to
            // 0..255.
            j = (j + s[i] + (key[i % key.length] & 0xff)) % 256;
            swap(s, i, j);
        }

        int len = src.length;

        byte[] output = new byte[len];

        i = j = 0;
        // 加密/解密
        for (int k = 0; k < len; ++k) {
            i = (i + 1) % 256;
            j = (j + s[i]) % 256;
            swap(s, i, j);
            // Each output byte is src XOR s[(s[i]+s[j])%256]; the state is swapped on every step,
            // so the result depends on the byte position as well as the key.
            output[k] = (byte) (s[(s[i] + s[j]) % 256] ^ src[k]);
        }

        return output;
    }
}
