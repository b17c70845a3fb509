/*
 * Builds a User-Agent value: "okhttp/" followed by the bundled OkHttp version string.
 */
package unnamed;

import okhttp3.OkHttp;

public final class UserAgents {
    public static String get() {
        return "okhttp/" + OkHttp.VERSION;
    }
}
