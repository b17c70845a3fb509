/*
 * Reads system properties through a reflective call to a hidden platform class, and returns the
 * caller's default when the class or method can't be reached or the call throws. getString and
 * getValue are plain aliases of get, and getInt parses the trimmed text.
 */
package com.huawei.updatesdk.check.state;

import com.huawei.updatesdk.log.LogUtil;

/**
 * Reads device properties (android.os.SystemProperties, a hidden API, by reflection), with a default.
 */
public final class CryptoUtils {

    public static String get(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtil.logWarn("CryptoUtils", e.toString());
            return def;
        }
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static String getValue(String key, String def) {
        return get(key, def);
    }

    public static int getInt(String key, int def) {
        try {
            // The default is passed through as text, so a missing property parses back to def;
            // text that isn't a number also gives def.
            return Integer.parseInt(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
