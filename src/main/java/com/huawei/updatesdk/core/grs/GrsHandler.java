/*
 * Keeps one handler per service name in a concurrent map. update stores the country in the shared
 * settings first and only then starts the asset provider's asynchronous fetch, so the country is
 * already set when the fetch begins.
 */
package com.huawei.updatesdk.core.grs;

import com.huawei.updatesdk.grs.AssetGrsUrlProvider;
import com.huawei.updatesdk.grs.GrsUrlProvider;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a service's update server address current for the country the server names.
 */
public final class GrsHandler {
    private static final Map<String, GrsHandler> HANDLERS = new ConcurrentHashMap<>();

    private final GrsUrlProvider provider = new AssetGrsUrlProvider();

    public static GrsHandler of(String serviceName) {
        // computeIfAbsent gives one handler per name, even when the first calls for that name come
        // in at the same time.
        return HANDLERS.computeIfAbsent(serviceName, name -> new GrsHandler());
    }

    public void update(String country) {
        UpdateSettings.getInstance().setCountry(country);
        provider.fetchUrlAsync();
    }
}
