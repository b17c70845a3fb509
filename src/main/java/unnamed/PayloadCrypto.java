package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Derives a root key: the three hex parts are XORed, and the result is stretched with PBKDF2 over the salt.
 */
public class PayloadCrypto {
    private static final String TAG = "PayloadCrypto";
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 128;

    /**
     * @return the key, or an empty array when the algorithm is missing
     */
    public static byte[] transform(String first, String second, String third, byte[] salt, boolean sha256) {
        try {
            byte[] mixed = HexEncoder.decode(first);
            byte[] secondBytes = HexEncoder.decode(second);
            byte[] thirdBytes = HexEncoder.decode(third);
            for (int i = 0; i < mixed.length; i++) {
                mixed[i] ^= secondBytes[i] ^ thirdBytes[i];
            }
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(sha256 ? "PBKDF2WithHmacSHA256" : "PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec(HexEncoder.encode(mixed).toCharArray(), salt, ITERATIONS, KEY_BITS);
            return factory.generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            Logger2.error(TAG, "root key not derived: " + e);
            return new byte[0];
        }
    }
}
