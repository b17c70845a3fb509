/*
 * Resolves a service address in three steps: the content cached in a GrsParams, a request to the
 * GRS servers through that GrsParams, then the bundled local config. GrsParams objects are shared
 * across clients by key, so clients built for the same countries and app share one cache.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.params.GrsParams;
import com.huawei.hms.framework.network.grs.parser.LocalCacheManager;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;
import com.huawei.hms.framework.network.grs.response.GrsResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up a service's address: the cached server answer, then the GRS servers, then the bundled config.
 */
public class GrsClient {
    private static final String TAG = "GrsClient";

    /**
     * Keyed by the country fields plus package name, e.g. "CN#CN#CN#com.example.app"; clients with
     * equal fields share one GrsParams.
     */
    private static final Map<String, GrsParams> PARAMS = new ConcurrentHashMap<>(16);

    private final Context context;

    private final GrsBaseInfo baseInfo;

    private final GrsParams params;

    private final LocalCacheManager localConfig;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        // The application context is kept because it goes into the shared, long-lived GrsParams,
        // where an activity would stay referenced.
        this.context = context.getApplicationContext();
        this.baseInfo = grsBaseInfo;
        String key = grsBaseInfo.getGrsParasKey(false, true, this.context);
        GrsParams known;
        // Get and put run under one lock so two threads with the same key cannot create two
        // GrsParams.
        synchronized (PARAMS) {
            known = PARAMS.get(key);
            if (known == null) {
                known = new GrsParams(this.context, key);
                PARAMS.put(key, known);
            }
        }
        this.params = known;
        this.localConfig = LocalCacheManager.create(this.context, grsBaseInfo);
    }

    /**
     * @return the address stored under key for the service, or null when no source has it
     */
    public String synGetGrsUrl(String serviceName, String key) {
        String url = GrsContent.getUrl(params.getCachedContent(), serviceName, key);
        if (TextUtils.isEmpty(url)) {
            GrsServiceReport report = new GrsServiceReport(baseInfo, context);
            report.addService(serviceName);
            // Only reached when the cache lacks the address; a null response falls through to the
            // local config.
            GrsResponse response = params.getRequestManager().fetchGrsInfo(report, serviceName, params.getRequestOptions());
            if (response != null) {
                url = GrsContent.getUrl(response.getContent(), serviceName, key);
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = localConfig.getServiceUrl(context, params, baseInfo, serviceName, key);
        }
        Logger.i(TAG, "service %s found: %s", serviceName, !TextUtils.isEmpty(url));
        // An empty string becomes null, so callers test one case.
        return TextUtils.isEmpty(url) ? null : url;
    }
}
