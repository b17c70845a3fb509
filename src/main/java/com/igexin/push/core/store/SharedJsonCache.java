/*
 * Keeps two JSON maps as text in shared preferences and rewrites each whole object on every
 * change. putTimestamp maps a key to the current time and is pruned by pruneOldEntries. putEntry
 * maps a key to an object that carries a time string and is pruned by pruneOldStringEntries.
 * getValidEntries returns only the entries under five days old, and hasEntry checks whether a key
 * is present. Failures are swallowed and give null, false or no change.
 */
package com.igexin.push.core.store;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.b.a.log.PushLog;

import java.util.Iterator;

import org.json.JSONObject;

public final class SharedJsonCache {
    private static final String emptyKey = "";
    private static final String emptyName = "";
    private static final String emptyField = "";
    private static final String emptyTag = "";
    private static final String emptyValue = "";
    /**
     * readLock serialises putEntry, getValidEntries and warmUp, and writeLock serialises
     * putTimestamp; the two groups do not block each other, and hasEntry takes neither.
     */
    private static final Object readLock = new Object();
    private static final Object writeLock = new Object();

    /**
     * Stays null when the constructor gets a null context; most public methods check it and return
     * early.
     */
    private SharedPreferencesManager prefs;

    public SharedJsonCache(Context context) {
        if (context == null) {
            return;
        }
        // The context is only tested for null; the manager is looked up by name.
        this.prefs = SharedPreferencesManager.get(StringDecoder._se_v1("").intern());
    }

    // Once the cache holds 150 entries, drops those older than five days,
    // or the oldest one if none has expired.
    private static void pruneOldEntries(JSONObject cache) {
        try {
            // Removing through the key iterator deletes from the object itself; with 150 entries
            // and none expired, only the smallest timestamp goes, so after the put it holds 150
            // again.
            if (cache.length() < 150) return;

            // Starts at Long.MAX_VALUE so the first entry always becomes the oldest candidate.
            long oldestTime = Long.MAX_VALUE;
            String oldestKey = null;
            boolean removedAny = false;
            Iterator<String> it = cache.keys();
            while (it.hasNext()) {
                String key = it.next();
                long entryTime = cache.getLong(key);
                if (oldestTime > entryTime) {
                    oldestTime = entryTime;
                    oldestKey = key;
                }
                // 432000000 ms is 5 × 86400000; an entry that is not a number throws, ending the
                // pass with earlier removals kept.
                if (entryTime < System.currentTimeMillis() - 432000000) {
                    removedAny = true;
                    it.remove();
                }
            }
            if (!removedAny && oldestKey != null) {
                cache.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    // Same as pruneOldEntries, for entries that carry their timestamp as a string field,
    // starting at 20 entries.
    private static void pruneOldStringEntries(JSONObject cache) {
        try {
            // Each value must be an object whose time field parses as a long, or the pass stops at
            // that entry.
            if (cache.length() < 20) return;

            long oldestTime = Long.MAX_VALUE;
            String oldestKey = null;
            boolean removedAny = false;
            Iterator<String> it = cache.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject entry = cache.getJSONObject(key);
                long entryTime = Long.parseLong(entry.getString(StringDecoder._se_v1("").intern()));
                if (oldestTime > entryTime) {
                    oldestTime = entryTime;
                    oldestKey = key;
                }
                if (entryTime < System.currentTimeMillis() - 432000000L) {
                    removedAny = true;
                    it.remove();
                }
            }
            if (!removedAny && oldestKey != null) {
                cache.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Null when the stored text is empty, missing or not valid JSON.
     */
    private JSONObject readJson() {
        try {
            String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private void saveRaw(String json) {
        try {
            prefs.saveParam(StringDecoder._se_v1("").intern(), json);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Parses a fresh copy and filters it without saving, so the stored text keeps expired entries;
     * an entry six days old or lacking the time field is left out, and a value that is not an
     * object makes the whole result null.
     */
    public final JSONObject getValidEntries() {
        synchronized (readLock) {
            try {
                String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
                if (TextUtils.isEmpty(raw)) {
                    return null;
                }
                JSONObject cache = new JSONObject(raw);
                Iterator<String> it = cache.keys();
                while (it.hasNext()) {
                    JSONObject entry = cache.getJSONObject(it.next());
                    if (!entry.has(StringDecoder._se_v1("").intern()) || Long.parseLong(entry.getString(StringDecoder._se_v1("").intern())) < System.currentTimeMillis() - 432000000L) {
                        it.remove();
                    }
                }
                return cache;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Read, prune, put and save all happen under readLock, so overlapping putEntry calls cannot
     * lose each other's key; an existing key is overwritten.
     */
    public final void putEntry(String key, JSONObject value) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (readLock) {
            try {
                JSONObject cache = readJsonObject();
                if (cache == null) {
                    cache = new JSONObject();
                }
                // An empty or new object skips pruning; pruning runs before the put, so the new
                // key is never removed by it.
                if (cache.length() > 0) {
                    pruneOldStringEntries(cache);
                }
                cache.put(key, value);
                prefs.saveParam(StringDecoder._se_v1("").intern(), cache.toString());
            } catch (Throwable ignored) {
            }
        }
    }

    private JSONObject readJsonObject() {
        try {
            String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private String readRaw() {
        try {
            // Default null here, unlike the empty-string default the other reads use.
            return (String) prefs.getParam(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Presence only, whatever the entry's age; a hit is logged.
     */
    public final boolean hasEntry(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            JSONObject cache = readJson();
            if (cache != null && cache.has(key)) {
                PushLog.log(StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern());
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Reads the value under readLock and discards it, ignoring failures.
     */
    public final void warmUp() {
        synchronized (readLock) {
            try {
                if (prefs != null) {
                    prefs.getParam(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Calling again for the same key refreshes its time, which keeps it from being pruned as
     * expired.
     */
    public final void putTimestamp(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (writeLock) {
            try {
                JSONObject cache = readJson();
                if (cache == null) {
                    cache = new JSONObject();
                }
                if (cache.length() > 0) {
                    pruneOldEntries(cache);
                }
                cache.put(key, System.currentTimeMillis());
                prefs.saveParam(StringDecoder._se_v1("").intern(), cache.toString());
            } catch (Throwable ignored) {
            }
        }
    }
}
