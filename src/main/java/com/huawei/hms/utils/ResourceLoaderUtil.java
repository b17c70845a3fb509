package com.huawei.hms.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name, on the context that the host sets.
 */
public final class ResourceLoaderUtil {
    private static Context context;

    public static void setContext(Context context) {
        ResourceLoaderUtil.context = context.getApplicationContext();
    }

    public static int getStringId(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * @return the string, or "" when there is no string of that name
     */
    public static String getString(String name) {
        int id = getStringId(name);
        return id == 0 ? "" : context.getString(id);
    }
}
