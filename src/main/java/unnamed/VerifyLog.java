package unnamed;

import android.util.Log;

/**
 * Logcat output of the service-verify kit.
 */
public enum VerifyLog {
    INSTANCE;

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logException(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
