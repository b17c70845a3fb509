/*
 * Key derivation with no state, so the same four arrays always give the same key.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives an AES key: the three parts are XORed, and the result is stretched with PBKDF2 over the salt.
 */
public class KeyBuilder {
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 128;

    public static SecretKey buildKey(byte[] first, byte[] second, byte[] third, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The length follows first. second and third must be at least as long or indexing throws
        // ArrayIndexOutOfBoundsException, and any extra bytes they have are ignored.
        byte[] mixed = new byte[first.length];
        for (int i = 0; i < mixed.length; i++) {
            mixed[i] = (byte) (first[i] ^ second[i] ^ third[i]);
        }
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // The password is the lower-case hex text of the mixed bytes, and the 128-bit output is
        // wrapped as an AES key spec.
        PBEKeySpec spec = new PBEKeySpec(HexEncoder.encode(mixed).toCharArray(), salt, ITERATIONS, KEY_BITS);
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
    }
}
