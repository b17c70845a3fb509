/*
 * Stores, per cache key, a looked-up server address and the time it was stored, in a private
 * preferences file under keys prefixed "url_" and "time_". GrsUrlQueryTask writes both values, and
 * ExpireUtils reads the time.
 */
package com.huawei.updatesdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.app.context.AppContext;

/**
 * The update server addresses found through GRS, with the time each was found, per cache key.
 */
public final class GrsCache {
    private static final GrsCache INSTANCE = new GrsCache();

    public static GrsCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContext.getInstance().getContext().getSharedPreferences("updatesdk_grs", Context.MODE_PRIVATE);
    }

    public long getTimestamp(String key) {
        // 0 means no time was ever stored, which ExpireUtils treats as expired.
        return preferences().getLong("time_" + key, 0L);
    }

    public String getUrl(String key) {
        return preferences().getString("url_" + key, null);
    }

    public void putTimestamp(String key, long timestamp) {
        preferences().edit().putLong("time_" + key, timestamp).apply();
    }

    public void putUrl(String key, String url) {
        preferences().edit().putString("url_" + key, url).apply();
    }
}
