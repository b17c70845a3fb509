/*
 * Returns a digest string for an installed package's source file, cached at two levels. An
 * in-memory map keyed by package name answers repeat calls while lastUpdateTime and versionCode
 * are unchanged. Otherwise a persistent KeyValueStore holds a stamp and the last digest under keys
 * built from the package name. The file is digested only when the stored stamp differs or no
 * digest is stored, and the result is written back to both caches.
 */
package com.huawei.updatesdk.packagecache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.service.storage.KeyValueStore;
import com.huawei.updatesdk.a.a.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageHashCache {
    private static PackageHashCache instance;
    /**
     * Keyed by package name; entries are replaced but never removed, so it grows with each
     * distinct package queried.
     */
    private final Map<String, PackageHashEntry> packageHashes = new HashMap();

    private PackageHashCache() {
    }

    /**
     * Creates the single instance on first use under the class lock, so concurrent first calls
     * share one object.
     */
    public static synchronized PackageHashCache getInstance() {
        PackageHashCache packageHashCache;
        synchronized (PackageHashCache.class) {
            if (instance == null) {
                instance = new PackageHashCache();
            }
            packageHashCache = instance;
        }
        return packageHashCache;
    }

    public String getPackageHash(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.packageName == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            return null;
        }
        PackageHashEntry cached = this.packageHashes.get(packageInfo.packageName);
        // Both fields must match; an update that changes either one falls through to the
        // persistent store.
        if (cached != null && cached.getLastUpdateTime() == packageInfo.lastUpdateTime && cached.getVersionCode() == packageInfo.versionCode) {
            return cached.getHash();
        }
        // The stamp joins time, version and name with no separator, e.g. time 1700, version 3 and
        // name p give 17003p.
        StringBuilder stamp = new StringBuilder();
        stamp.append(String.valueOf(packageInfo.lastUpdateTime));
        stamp.append(String.valueOf(packageInfo.versionCode));
        stamp.append(packageInfo.packageName);
        StringBuilder stampKeyBuilder = new StringBuilder();
        stampKeyBuilder.append(StringCodec.decode("").intern());
        stampKeyBuilder.append(packageInfo.packageName);
        String stampKey = stampKeyBuilder.toString();
        StringBuilder hashKeyBuilder = new StringBuilder();
        hashKeyBuilder.append(StringCodec.decode("").intern());
        hashKeyBuilder.append(packageInfo.packageName);
        String hashKey = hashKeyBuilder.toString();
        // The stored hash is recomputed only when the package's update stamp changed
        boolean changed = true ^ TextUtils.equals(stamp.toString(), KeyValueStore.getInstance().getString(stampKey));
        if (changed) {
            KeyValueStore.getInstance().putString(stampKey, stamp.toString());
        }
        String hash = KeyValueStore.getInstance().getString(hashKey);
        // An empty stored digest is also rebuilt when the stamp still matches.
        if (TextUtils.isEmpty(hash) || changed) {
            hash = FileUtils.fileDigest(packageInfo.applicationInfo.sourceDir, StringCodec.decode("").intern());
            KeyValueStore.getInstance().putString(hashKey, hash);
        }
        PackageHashEntry packageHashEntry = new PackageHashEntry();
        packageHashEntry.setHash(hash);
        packageHashEntry.setLastUpdateTime(packageInfo.lastUpdateTime);
        packageHashEntry.setVersionCode(packageInfo.versionCode);
        this.packageHashes.put(packageInfo.packageName, packageHashEntry);
        return hash;
    }
}
