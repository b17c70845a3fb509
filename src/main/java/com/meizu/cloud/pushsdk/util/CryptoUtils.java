/*
 * Decrypts server data with an RSA public key taken from a token, returning null instead of
 * throwing.
 */
package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtils {

    /**
     * Decrypts Base64 data with the token, a Base64 RSA public key (X.509); null on any failure.
     */
    public static String decrypt(String token, String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(token, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // PKCS#1 decryption handles a single block, so decoded data longer than one key-size
            // block fails and yields null.
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            // Every failure ends here, from bad Base64 to a padding mismatch.
            DebugLogger.e("CryptoUtils", "decrypt failed: " + e.getMessage());
            return null;
        }
    }
}
