/*
 * Base for services whose endpoint URL is resolved per country through GrsClient, with a default
 * URL from the subclass as fallback. getUrl reads the country from UpdateSettings and, if it is
 * present, queries GrsClient synchronously. An empty country, or an empty or failed lookup, falls
 * back to getDefaultUrl. fetchUrlAsync checks expiry and a 24-hour GrsCache timestamp, then runs a
 * GrsUrlQueryTask and waits up to one second for it. Subclasses supply the service name, default
 * URL and cache key, plus the onUrlsLoaded hook.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.core.cache.GrsCache;
import com.huawei.updatesdk.core.util.ExpireUtils;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class GrsUrlProvider {

    public abstract String getServiceName();

    public abstract String getDefaultUrl(Context context);

    public abstract void onUrlsLoaded(List<String> urls);

    public abstract String getCacheKey();

    public boolean isForceRefresh() {
        return false;
    }

    public void onUrlChanged(String currentUrl) {

    }

    /**
     * Catches Throwable, so errors as well as exceptions from building or querying GrsClient
     * become a null URL and take the default path.
     */
    private String queryGrsUrl(Context context, String country) {
        String TAG = StringCodec._se_v1("").intern();
        // 当前服务的GRS查询域名
        String url;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(country);
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            url = grsClient.synGetGrsUrl(getServiceName(), StringCodec._se_v1("").intern());
        } catch (Throwable e) {
            url = null;
            LogUtil.logWarn(TAG, StringCodec._se_v1("").intern() + e.toString());
        }
        if (TextUtils.isEmpty(url)) {
            LogUtil.logInfo(TAG, StringCodec._se_v1("").intern());
            return getDefaultUrl(context);
        }
        // Only the part before the first dot is logged, not the full URL.
        LogUtil.logInfo(TAG, StringCodec._se_v1("").intern() + extractHost(url));
        return url;
    }

    /**
     * 获取主机地址
     *
     * @param url URL
     * @return String
     */
    private String extractHost(String url) {
        String host;
        if (url == null) {
            return null;
        }
        try {
            // For "a.b" this returns "a". If there is no dot, indexOf gives -1 and substring
            // throws; the catch then logs and returns null.
            int end = url.indexOf('.');
            host = url.substring(0, end);
        } catch (Exception e) {
            String msg = e.toString();
            LogUtil.logError(StringCodec._se_v1("").intern(), msg);
            return null;
        }
        return host;
    }

    /**
     * Returns false when ExpireUtils reports no expiry. It also returns false when the cached
     * entry for this country is under 24 hours old, and in that case it copies the cached URL into
     * UpdateSettings as a side effect. It returns true only when the entry is both expired and
     * stale.
     */
    private boolean needsRefresh(Context context, String country) {
        if (!ExpireUtils.isExpire(context, country, isForceRefresh())) {
            return false;
        }

        long timeStamp = GrsCache.getInstance().getTimestamp(country);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. Because of Math.abs, a timestamp up to a day in the
        // future also counts as fresh.
        if (Math.abs(System.currentTimeMillis() - timeStamp) < 24 * 60 * 60 * 1000) {
            String url = GrsCache.getInstance().getUrl(country);
            UpdateSettings.getInstance().setGrsUrl(url);
            return false;
        }
        return true;
    }


    public String getUrl(Context context) {
        String country = UpdateSettings.getInstance().getCountry();
        if (TextUtils.isEmpty(country)) {
            LogUtil.logInfo(
                    StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return getDefaultUrl(context);
        }

        String currentServiceUrl = queryGrsUrl(context, country);
        return currentServiceUrl;
    }

    public void fetchUrlAsync() {
        Context context = AppContext.getInstance().getContext();
        String country = getCacheKey();
        if (!needsRefresh(context, country)) {
            return;
        }

        // 对当前服务的GRS查询域名进行编码
        String urlTemp = String.format(Locale.ROOT, StringCodec._se_v1("").intern(), country);
        GrsUrlQueryTask grsUrlTask = new GrsUrlQueryTask(urlTemp, country);
        // Each call creates its own single-thread executor for this one task.
        grsUrlTask.executeOnExecutor(Executors.newSingleThreadExecutor());

        try {
            // Blocks the caller for up to 1000 ms. A timeout, interruption or task failure is only
            // logged, and the task is not cancelled, so it may still finish after this method
            // returns.
            grsUrlTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String msg = StringCodec._se_v1("").intern() + e.toString();
            LogUtil.logError(StringCodec._se_v1("").intern(), msg);
        }
    }
}
