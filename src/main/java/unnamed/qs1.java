/*
 * Forwards a message to Android logcat at DEBUG level under the given tag.
 */
package unnamed;

import android.util.Log;

/** Debug log. */
public final class qs1 {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
