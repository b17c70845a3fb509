// Stand-in for the photo plugin's media-store helper (served only as an AAR): whether relative paths are in use.
package com.fluttercandies.photo_manager.core.utils;

import android.os.Build;

public interface IDBUtils {
    Companion a_4 = new Companion();

    final class Companion {
        /** True on SDK 29 and later, where scoped storage gives relative paths. */
        public boolean f() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }
}
