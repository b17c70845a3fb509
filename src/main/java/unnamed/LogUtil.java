package unnamed;

import android.util.Log;

/**
 * Logcat output of the trust-store helpers.
 */
public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
