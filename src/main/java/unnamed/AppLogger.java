package unnamed;

import android.util.Log;

/**
 * Logcat output of the hostname verifier.
 */
public class AppLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
