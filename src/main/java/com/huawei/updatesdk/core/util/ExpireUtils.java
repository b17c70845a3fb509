package com.huawei.updatesdk.core.util;

import android.content.Context;

import com.huawei.updatesdk.core.cache.GrsCache;

/**
 * Whether a GRS address has to be looked up again.
 */
public final class ExpireUtils {
    private static final long LIFETIME = 24 * 60 * 60 * 1000L;

    /** @return true when forced, or when the cached address of the key is missing or older than a day */
    public static boolean isExpire(Context context, String key, boolean force) {
        if (force) {
            return true;
        }
        long timestamp = GrsCache.getInstance().getTimestamp(key);
        return timestamp == 0L || Math.abs(System.currentTimeMillis() - timestamp) >= LIFETIME;
    }
}
