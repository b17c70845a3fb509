/*
 * Reports the running device's API level through an overridable instance method.
 */
package unnamed;

import android.os.Build;

public class BuildVersionProvider {
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
