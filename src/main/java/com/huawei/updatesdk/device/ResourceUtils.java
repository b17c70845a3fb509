/*
 * Looks up resource identifiers by name within the app's own package. The public lookups differ
 * only in the resource type string they pass to lookupResourceId. The Resources object and package
 * name are cached in static fields from the first Context seen, so later calls reuse them whatever
 * context is passed. getResourceString turns a missing resource into an empty string after logging
 * the name.
 */
package com.huawei.updatesdk.device;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;

public final class ResourceUtils {
    private static String packageName;
    private static Resources resources;

    public static int getResourceId(Context context, String name) {
        String defType =
            StringCodec.decode("")
                    .intern();
        return lookupResourceId(context, name, defType);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must
     * handle a 0 id.
     */
    private static int lookupResourceId(Context context, String name, String defType) {
        // Lazily cached with no synchronisation, and the cache is never refreshed after the first
        // context supplies it.
        if (resources == null) {
            resources = context.getResources();
        }
        return resources.getIdentifier(name, defType, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int findResourceId(Context context, String name) {
        String defType =
            StringCodec.decode("").intern();
        return lookupResourceId(context, name, defType);
    }

    public static int resolveResourceId(Context context, String name) {
        String defType =
            StringCodec.decode("")
                    .intern();
        return lookupResourceId(context, name, defType);
    }

    /**
     * This path reads strings through the passed context's Resources, not the cached field. An
     * unknown name gives id 0, and getString(0) throws NotFoundException, which is caught below
     * and turned into "".
     */
    public static String getResourceString(Context context, String name) {
        try {
            String defType =
                StringCodec.decode("").intern();
            return context.getResources()
                    .getString(lookupResourceId(context, name, defType));
        } catch (Resources.NotFoundException notFoundException) {
            String errorMessage =
                    StringCodec.decode("").intern() +
                            name;
            LogUtil.logError(
                    StringCodec.decode("").intern(),
                    errorMessage);
            return "";
        }
    }
}
