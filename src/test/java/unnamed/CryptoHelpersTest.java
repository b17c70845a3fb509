/*
 * Tests two helpers. SecureRandomHelper must give the requested number of bytes and hex text.
 * EncryptedPayload.ofEncodedText must derive a 16-byte key from three hex parts and a hex salt,
 * where the result ignores the order of the parts but changes when any part or the salt changes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelpersTest {
    @Test
    public void secureRandomGivesBytesAndHex() {
        byte[] bytes = SecureRandomHelper.generateRandomBytes(32);
        assertEquals(32, bytes.length);
        // Two 32-byte draws must differ, showing each call gives fresh bytes.
        assertFalse(Arrays.equals(bytes, SecureRandomHelper.generateRandomBytes(32)));
        String text = SecureRandomHelper.generateRandomText(8);
        // 8 random bytes render as 16 lowercase hex characters.
        assertTrue(text, text.matches("[0-9a-f]{16}"));
        // the BouncyCastle CTR DRBG was built without error
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.type == Log.ERROR));
    }

    @Test
    public void rootKeyIsDerivedFromTheXorOfItsPartsAndTheSalt() {
        String a = "00112233445566778899aabbccddeeff";
        String b = "0f0e0d0c0b0a09080706050403020100";
        String c = "a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5";
        byte[] key = EncryptedPayload.ofEncodedText(a, b, c, "0102030405060708").getData();
        assertEquals(16, key.length);
        // Rotating the parts (c, a, b) gives the same key, as XOR doesn't depend on order.
        assertArrayEquals(key, EncryptedPayload.ofEncodedText(c, a, b, "0102030405060708").getData());
        // Replacing c with a changes the XOR input and so the key. The next line shows that
        // reversing the salt bytes changes it too.
        assertNotEquals(HexEncoder.encode(key), HexEncoder.encode(EncryptedPayload.ofEncodedText(a, b, a, "0102030405060708").getData()));
        assertNotEquals(HexEncoder.encode(key), HexEncoder.encode(EncryptedPayload.ofEncodedText(a, b, c, "0807060504030201").getData()));
    }
}
