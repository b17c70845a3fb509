/*
 * Checks EncryptedStrings over the preferences file the test writes. With no key parts stored,
 * values come back as stored and missing names fall back to the default. Once a key part exists, a
 * key is built and stored values no longer come back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStringsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedStringsPassRawValuesWithoutKeyPartsAndFailToDecryptWithThem() {
        SharedPreferences values = app.getSharedPreferences("agconnect_config_test", Context.MODE_PRIVATE);
        // commit() rather than apply(), so the value is written before EncryptedStrings reads the
        // preferences.
        values.edit().putString("client_id", "a1b2").commit();

        EncryptedStrings plain = new EncryptedStrings(app, "_test");
        assertEquals("a1b2", plain.getString("client_id", "none"));
        assertEquals("none", plain.getString("api_key", "none"));

        // The four key parts are all read under "", so one value there makes the key; the cipher name is "".
        values.edit().putString("", "0a0b0c").commit();
        // A fresh instance reads the key part written above; the first instance was built before
        // that value existed.
        EncryptedStrings encrypted = new EncryptedStrings(app, "_test");
        assertNotNull(encrypted.key);
        // The plain value "a1b2" cannot be decrypted with the key, so the default is returned.
        assertEquals("none", encrypted.getString("client_id", "none"));
        assertEquals("none", encrypted.getString("api_key", "none"));
    }
}
