/*
 * Encrypts a byte array with a key built from a string, after checking the key's length and
 * content; the algorithm and the key wrapping come from CryptTools.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

public final class KeyCipher {

    public static byte[] encrypt(byte[] data, String strKey) {
        // strKey must be non-null, and its default-charset bytes become the raw key.
        return encryptWithKey(data, strKey.getBytes());
    }

    private static byte[] encryptWithKey(byte[] data, byte[] key) {
        boolean valid = true;

        int len = key.length;
        // The key must be 1 to 256 bytes long, and a key holding the byte value 14 four or more
        // times is rejected, because count must exceed 3 before it fails.
        if (len > 0 && len <= 256) {
            int count = 0;
            for (int i = 0; i < len; ++i) {
                if ((key[i] & 255) == 14 && ++count > 3) {
                    valid = false;
                    break;
                }
            }
        } else {
            valid = false;
        }

        if (!valid) {
            throw new IllegalArgumentException(StringCodec._se_v1("").intern());
        } else if (data.length <= 0) {
            throw new IllegalArgumentException(StringCodec._se_v1("").intern());
        } else {
            byte[] rect = null;

            String algorithm = StringCodec._se_v1("").intern();
            SecretKey secretKey = CryptTools.wrapperKey(algorithm, key);
            try {
                // No IV is passed. A cipher failure is printed and null is returned, while the
                // validation failures above throw.
                rect = CryptTools.encrypt(algorithm, secretKey, null, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rect;
        }
    }

}
