/*
 * Keeps a process-wide static map from string keys to entries that record a store time and a
 * maximum age. get and put only read or write the map and log its size before and after. Whether
 * an entry is still usable is left to the caller through CacheEntry.isValid.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Expire based reference caching.
 *
 */
public class ExpiringCache {
    /**
     * ConcurrentHashMap lets threads call get and put without outside locking; it rejects null
     * keys and values.
     */
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<>(16);

    public static CacheEntry get(String r) {
        Logger.v(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + cache.size());
        CacheEntry entry = cache.get(r);
        Logger.v(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + cache.size());
        return entry;
    }

    public static void put(String r, CacheEntry entry) {
        Logger.v(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + cache.size());
        cache.put(r, entry);
        Logger.v(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + cache.size());
    }

    public static class CacheEntry {
        private long maxAgeMillis;
        private long storedAtMillis;

        public CacheEntry(long maxAgeMillis, long storedAtMillis) {
            this.maxAgeMillis = maxAgeMillis;
            this.storedAtMillis = storedAtMillis;
        }

        /**
         * storedAtMillis must come from SystemClock.elapsedRealtime; e.g. stored at 1000 with max
         * age 500, the entry stays valid up to and including elapsed time 1500.
         */
        public boolean isValid() {
            return SystemClock.elapsedRealtime() - storedAtMillis <= maxAgeMillis;
        }
    }

}
