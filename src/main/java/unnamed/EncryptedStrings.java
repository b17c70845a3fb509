/*
 * Reads string values through the StringStore parent and, when four key parts are present in that
 * store, treats each value as hex text that is decrypted before being returned. The constructor
 * looks up the four parts and builds one SecretKey from them. getString then fetches the raw value
 * via lookupRaw, decrypts it with decrypt, and caches the result under lock. When a part is
 * missing, values are returned exactly as stored; when key building throws, defaults are returned
 * instead.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings extends StringStore {
    public final Map<String, String> cache = new HashMap<>();
    public final Object lock = new Object();
    public SecretKey key;
    public boolean available = true;

    public EncryptedStrings(Context context, String suffix) {
        super(context, suffix);
        try {
            // All four parts must be found; if any one is missing, decryption is turned off for
            // the whole instance.
            String p1 = lookupRaw(StringCodec._se_v1("").intern());
            String p2 = lookupRaw(StringCodec._se_v1("").intern());
            String p3 = lookupRaw(StringCodec._se_v1("").intern());
            String p4 = lookupRaw(StringCodec._se_v1("").intern());
            if (p1 != null && p2 != null && p3 != null && p4 != null) {
                key =
                    KeyBuilder.buildKey(
                            HexEncoder.decode(p1),
                            HexEncoder.decode(p2),
                            HexEncoder.decode(p3),
                            HexEncoder.decode(p4));
            } else {
                available = false;
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            // Here available stays true while key is null, so each later getString logs and
            // returns its default rather than the raw stored value.
            Log.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            key = null;
        }
    }

    /**
     * Calls the parent's getString directly; going through this.getString would re-enter the
     * decrypting override.
     */
    private String lookupRaw(String key) {
        return super.getString(key, null);
    }

    // Input layout: one leading byte, a 16-byte IV, then the ciphertext.
    public static byte[] decrypt(SecretKey key, byte[] encrypted)
        throws GeneralSecurityException {
        if (null == key || null == encrypted) {
            throw new NullPointerException(StringCodec._se_v1("").intern());
        }

        // copyOfRange pads with zero bytes when the input is shorter than 17 bytes.
        byte[] iv = Arrays.copyOfRange(encrypted, 1, 17);

        Cipher cipher = Cipher.getInstance(StringCodec._se_v1("").intern());
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        int l = encrypted.length;
        int i = iv.length;
        // i is always 16, so decryption starts at offset 17; for example, a 49-byte input yields a
        // 32-byte ciphertext span.
        return cipher.doFinal(encrypted, i + 1, l - i - 1);
    }

    @Override
    public String getString(String key, String defValue) {
        if (!available) {
            String raw = lookupRaw(key);
            return null != raw ? raw : defValue;
        }
        if (null == this.key) {
            Log.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return defValue;
        }
        // Only successful decryptions are cached; missing values and failures are looked up and
        // tried again on every call.
        synchronized (lock) {
            String cached = cache.get(key);
            if (null != cached) {
                return cached;
            }
            String encrypted = lookupRaw(key);
            if (null == encrypted) {
                return defValue;
            }
            try {
                String decrypted =
                    new String(decrypt(this.key, HexEncoder.decode(encrypted)),
                            StringCodec._se_v1("").intern());
                cache.put(key, decrypted);
                return decrypted;
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                Log.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                return defValue;
            }
        }
    }

    @Override public String toString() {
        return StringCodec._se_v1("").intern()
                + key.hashCode()
                + StringCodec._se_v1("").intern()
                + available
                + "";
    }
}
