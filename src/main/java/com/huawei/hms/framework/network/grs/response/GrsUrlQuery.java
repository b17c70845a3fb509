/*
 * Returns a service route URL from the GRS cache, and asks the GRS servers again when the cache
 * has no URL or has expired. The cached data and its expiry time both come from the store held by
 * params, and the URL is pulled from the cached data by service name and route key. Before a
 * refresh, the new service report is merged into a header of the request options. With isChina the
 * query blocks and its answer replaces the returned URL. Otherwise the query runs in the
 * background and the cached URL, possibly empty, is returned at once.
 */
package com.huawei.hms.framework.network.grs.response;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.params.GrsParams;
import com.huawei.hms.framework.network.grs.params.RequestOptions;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;
import com.huawei.hms.framework.network.grs.util.ExpiryChecker;

import org.json.JSONException;

public class GrsUrlQuery {
    private Context context;

    private GrsBaseInfo baseInfo;

    private GrsParams params;

    public GrsUrlQuery(Context context, GrsParams params, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        this.params = params;
    }

    /**
     * The result is routeUrl: the cached value, or the fresh one only after a synchronous fetch
     * that returned a response.
     */
    public String queryUrl(boolean isChina) {
        // Read service URL from cache.
        String cachedData = params.getStore().getString(StringCodec._se_v1("").intern(), "");
        String serviceName = StringCodec._se_v1("").intern();
        String routeKey = StringCodec._se_v1("").intern();
        String routeUrl = com.huawei.hms.framework.network.grs.GrsContent.getUrl(cachedData, serviceName, routeKey);
        String cachedUrlMessage = StringCodec._se_v1("").intern() + routeUrl;
        String tag = StringCodec._se_v1("").intern();
        Logger.i(tag, cachedUrlMessage);
        // Check expiry status of the current cache.
        String expire = params.getStore().getString(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // Stays 0 when the stored value is empty, fails the pattern or won't parse, and that 0 is
        // what ExpiryChecker.isExpired then sees.
        long expireAt = 0;
        if (!TextUtils.isEmpty(expire) && expire.matches(StringCodec._se_v1("").intern())) {
            try {
                // The catch covers a string that passes the pattern check yet still doesn't parse
                // as a long.
                expireAt = Long.parseLong(expire);
            } catch (NumberFormatException e) {
                Logger.w(tag, StringCodec._se_v1("").intern(), e);
            }

        }
        // Refresh when there is no cached route URL or the cache has expired.
        if (TextUtils.isEmpty(routeUrl) || ExpiryChecker.isExpired(expireAt)) {
            GrsServiceReport grsServiceReport =
                new GrsServiceReport(baseInfo, context);
            // The report asks for this one service only.
            grsServiceReport.addService(serviceName);
            RequestOptions grsRequestOptions = params.getRequestOptions();
            // Merge the queried services into the stored value.
            if (grsRequestOptions != null) {
                String headerKey = StringCodec._se_v1("").intern();
                // Holds the JSON already in that header, which is merged with the new report just
                // below.
                String serviceCacheKey = grsRequestOptions.getString(headerKey, "");
                String srsReportBody = null;
                try {
                    srsReportBody = GrsJsonMerger.mergeJson(serviceCacheKey, grsServiceReport.toJson());
                } catch (JSONException e) {
                    Logger.w(tag, StringCodec._se_v1("").intern(), e);
                }
                // If the merge threw, srsReportBody is still null and the header keeps its
                // previous value.
                if (!TextUtils.isEmpty(srsReportBody)) {
                    grsRequestOptions.put(headerKey, srsReportBody);
                }
            }
            if (isChina) {
                // Blocks until fetchGrsInfo returns. A null response leaves routeUrl at the cached
                // value, which may be empty or expired.
                GrsResponse grsResponse = params.getRequestManager().fetchGrsInfo(grsServiceReport, serviceName, grsRequestOptions);
                if (null != grsResponse) {
                    routeUrl =
                        com.huawei.hms.framework.network.grs.GrsContent.getUrl(grsResponse.getContent(), serviceName, routeKey);
                }
                Logger.i(tag, StringCodec._se_v1("").intern() + routeUrl);
            } else {
                Logger.i(tag, StringCodec._se_v1("").intern());
                // No callback is passed, so nothing here receives the answer, and the cached or
                // empty routeUrl is returned without waiting.
                params.getRequestManager().fetchGrsInfoAsync(grsServiceReport, null, serviceName, grsRequestOptions);
            }
        }
        return routeUrl;
    }
}
