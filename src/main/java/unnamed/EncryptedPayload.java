/*
 * Holds a byte array produced by PayloadCrypto.transform from three strings and some input bytes.
 * The input is given either as raw bytes or as text that HexEncoder.decode turns into bytes first.
 * The static factories create an instance and run the matching init method. getData hands out a
 * clone, so callers cannot change the stored array.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

public class EncryptedPayload {
    public static final String tag = "";
    public byte[] data = null;

    @SuppressLint({"NewApi"})
    public final void initFromBytes(String first, String second, String third, byte[] bytes) {
        // The last flag passed to transform is true only on API level 26 and above; each branch
        // writes a log line first.
        if(Build.VERSION.SDK_INT < 26) {
            Logger2.d(tag, StringCodec.decode("").intern());
            this.data = PayloadCrypto.transform(first, second, third, bytes, false);
        } else {
            Logger2.d(tag, StringCodec.decode("").intern());
            this.data = PayloadCrypto.transform(first, second, third, bytes, true);
        }
    }

    public final void initFromEncodedText(String first, String second, String third, String encoded) {
        byte[] bytes = HexEncoder.decode(encoded);
        this.initFromBytes(first, second, third, bytes);
    }

    public static EncryptedPayload ofBytes(String first, String second, String third, byte[] bytes) {
        EncryptedPayload payload = new EncryptedPayload();
        payload.initFromBytes(first, second, third, bytes);
        return payload;
    }

    public static EncryptedPayload ofEncodedText(String first, String second, String third, String encoded) {
        EncryptedPayload payload = new EncryptedPayload();
        payload.initFromEncodedText(first, second, third, encoded);
        return payload;
    }

    public byte[] getData() {
        return (byte[])this.data.clone();
    }
}
