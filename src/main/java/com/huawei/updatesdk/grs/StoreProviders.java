/*
 * Caches one store provider per service name: one particular name gets an AssetStoreProvider, and
 * any other name gets a VerifiedStoreProvider. An empty name gets a fresh VerifiedStoreProvider
 * that is never cached.
 */
package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoreProviders {

    private static final Map<String, StoreProvider> providers = new ConcurrentHashMap<>();

    public static StoreProvider get(String name) {
        if (TextUtils.isEmpty(name)) {
            return new VerifiedStoreProvider();
        }

        if (providers.containsKey(name)) {
            return providers.get(name);
        }

        StoreProvider provider;
        if (StringDecoder._se_v1("").intern().equals(name)) {
            provider = new AssetStoreProvider();
        } else {
            provider = new VerifiedStoreProvider();
        }
        providers.put(name, provider);
        return providers.get(name);
    }
}
