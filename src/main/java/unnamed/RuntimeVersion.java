/*
 * Asks Gson's internal JavaVersion whether the running JVM reports Java 9 or later.
 */
package unnamed;

import com.google.gson.internal.JavaVersion;

public final class RuntimeVersion {
    public static boolean isJava9OrLater() {
        return JavaVersion.isJava9OrLater();
    }
}
