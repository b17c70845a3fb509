package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoreProviders {

    private static final Map<String, StoreProvider> providers = new ConcurrentHashMap<>();

    public static StoreProvider get(String str) {
        if (TextUtils.isEmpty(str)) {
            return new VerifiedStoreProvider();
        }

        if (providers.containsKey(str)) {
            return providers.get(str);
        }

        StoreProvider provider;
        if (StringDecoder._se_v1("").intern().equals(str)) {
            provider = new AssetStoreProvider();
        } else {
            provider = new VerifiedStoreProvider();
        }
        providers.put(str, provider);
        return providers.get(str);
    }
}
