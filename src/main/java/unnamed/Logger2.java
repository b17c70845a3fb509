package unnamed;

import android.util.Log;

/**
 * Logcat output of the crypto helpers (digest, payload key, secure random).
 */
public class Logger2 {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
