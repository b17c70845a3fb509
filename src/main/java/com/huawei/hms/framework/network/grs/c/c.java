package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.a.a;

import org.json.JSONException;

public class c {
    private Context a;

    private GrsBaseInfo b;

    private a c;

    public c(Context context, a params, GrsBaseInfo baseInfo) {
        this.a = context;
        this.b = baseInfo;
        this.c = params;
    }

    public String a(boolean isChina) {
        // Read service URL from cache.
        String cachedData = c.a().a(StringCodec._se_v1("").intern(), "");
        String serviceName = StringCodec._se_v1("").intern();
        String routeKey = StringCodec._se_v1("").intern();
        String routeUrl = com.huawei.hms.framework.network.grs.a_2.a(cachedData, serviceName, routeKey);
        String cachedUrlMessage = StringCodec._se_v1("").intern() + routeUrl;
        String tag = StringCodec._se_v1("").intern();
        Logger.i(tag, cachedUrlMessage);
        // Check expiry status of the current cache.
        String expire = c.a().a(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        long expireAt = 0;
        if (!TextUtils.isEmpty(expire) && expire.matches(StringCodec._se_v1("").intern())) {
            try {
                expireAt = Long.parseLong(expire);
            } catch (NumberFormatException e) {
                Logger.w(tag, StringCodec._se_v1("").intern(), e);
            }

        }
        // Refresh when there is no cached route URL or the cache has expired.
        if (TextUtils.isEmpty(routeUrl) || com.huawei.hms.framework.network.grs.d.e.a(expireAt)) {
            com.huawei.hms.framework.network.grs.c.b.c grsServiceReport =
                new com.huawei.hms.framework.network.grs.c.b.c(b, a);
            grsServiceReport.a(serviceName);
            com.huawei.hms.framework.network.grs.a.c grsRequestOptions = c.c();
            // Merge the queried services into the stored value.
            if (grsRequestOptions != null) {
                String headerKey = StringCodec._se_v1("").intern();
                String serviceCacheKey = grsRequestOptions.a(headerKey, "");
                String srsReportBody = null;
                try {
                    srsReportBody = n.a(serviceCacheKey, grsServiceReport.c());
                } catch (JSONException e) {
                    Logger.w(tag, StringCodec._se_v1("").intern(), e);
                }
                if (!TextUtils.isEmpty(srsReportBody)) {
                    grsRequestOptions.b(headerKey, srsReportBody);
                }
            }
            if (isChina) {
                f grsResponse = c.b().a(grsServiceReport, serviceName, grsRequestOptions);
                if (null != grsResponse) {
                    routeUrl =
                        com.huawei.hms.framework.network.grs.a_2.a(grsResponse.i(), serviceName, routeKey);
                }
                Logger.i(tag, StringCodec._se_v1("").intern() + routeUrl);
            } else {
                Logger.i(tag, StringCodec._se_v1("").intern());
                c.b().a(grsServiceReport, null, serviceName, grsRequestOptions);
            }
        }
        return routeUrl;
    }
}
