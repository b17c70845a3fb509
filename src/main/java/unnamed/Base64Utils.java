/*
 * Wraps android.util.Base64 so that decoding and encoding never throw: any exception is logged
 * under TAG with its class name and message, and an empty result is returned instead.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

public class Base64Utils {

    public static final String TAG = "";

    /**
     * The flags pass straight to Base64.decode; on failure a zero-length array is returned.
     */
    public static byte[] decode(String str, int flags) {
        try {
            return Base64.decode(str, flags);
        } catch (Exception e) {
            String tag = TAG;
            Log.e(
                    tag,
                    e.getClass().getSimpleName()
                            + StringCodec._se_v1("").intern()
                            + e.getMessage());
            return new byte[0];
        }
    }

    public static String encode(byte[] bytes, int flags) {
        try {
            return Base64.encodeToString(bytes, flags);
        } catch (Exception e) {
            String tag = TAG;
            Log.e(
                    tag,
                    e.getClass().getSimpleName()
                            + StringCodec._se_v1("").intern()
                            + e.getMessage());
            return "";
        }
    }
}
