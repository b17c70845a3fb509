/*
 * Queries a list of GRS server URLs for routing data, trying them one after another with a short
 * wait per URL, and keeps the first successful response. The constructor builds two parallel URL
 * lists from the loaded config: a plain list and an app-specific list. queryServers runs the query
 * on the executor under an overall timeout, and doQuery tries the plain list first, falling back
 * to the app list on HTTP 404 or 401. Each request task receives this dispatcher as its
 * QueryListener, and onResponse records every response, caches service-unavailable answers, and on
 * the first success hands the result to the callback and cancels the other pending requests. The
 * futures, responses and bestResponse fields are shared between the querying thread and those
 * callbacks.
 */
package com.huawei.hms.framework.network.grs.response;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.params.GrsParams;
import com.huawei.hms.framework.network.grs.params.RequestOptions;
import com.huawei.hms.framework.network.grs.parser.LocalCacheManager;
import com.huawei.hms.framework.network.grs.response.config.GrsConfigLoader;
import com.huawei.hms.framework.network.grs.report.QueryConfig;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;
import com.huawei.hms.framework.network.grs.local.model.CachedAppInfo;
import com.huawei.hms.framework.network.grs.util.ExpiringCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * Handles and dispatches query requests and responses
 */
public class QueryDispatcher implements QueryListener {
    private static final String TAG = "";
    /**
     * One future per submitted request, in submission order; onResponse assumes index i matches
     * index i of appUrls and plainUrls, and doQuery clears it before the app-URL pass.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList();
    /**
     * Every response passed to onResponse, successful or not; doQuery reports a copy of it.
     */
    private ArrayList<GrsResponse> responses = new ArrayList();
    private GrsBaseInfo baseInfo;
    private Context context;
    /**
     * First successful response seen by onResponse; once set, later responses are only recorded.
     */
    private GrsResponse bestResponse;
    private GrsParams callback;
    private GrsServiceReport queryContext;
    private QueryConfig routeConfig;
    private JSONArray reportData = new JSONArray();
    /**
     * appUrls and plainUrls are filled in parallel by initUrls, one entry each per accepted base
     * URL, so the same index refers to the same server.
     */
    private ArrayList<String> appUrls = new ArrayList();
    private ArrayList<String> plainUrls = new ArrayList();
    /**
     * How long queryUrls waits on one URL before moving on to the next; the earlier request keeps
     * running and can still succeed later.
     */
    private long timeoutSeconds = 1;

    public QueryDispatcher(GrsServiceReport queryContext, GrsParams callback) {
        this.queryContext = queryContext;
        this.baseInfo = queryContext.getBaseInfo();
        this.context = queryContext.getContext();
        this.callback = callback;
        initUrls();
    }

    public static GrsResponse runQuery(QueryDispatcher dispatcher, ExecutorService executor, String requestType,
        RequestOptions options) {
        return dispatcher.doQuery(executor, requestType, options);
    }

    /**
     * Tries the URLs in order: each one is submitted as its own task and waited on for
     * timeoutSeconds, and the loop stops at the first success. A failed, null or late response
     * moves on to the next URL, so with three URLs that each take 1.5 s, all three requests are
     * running before the loop ends, and collectResults then waits on them.
     */
    private GrsResponse queryUrls(final ExecutorService executor, final ArrayList<String> urls, final String requestType,
        final RequestOptions options) {
        GrsResponse response = null;
        boolean isGet = false;
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // stays true on success, cancellation or interruption, which ends the loop
            isGet = true;
            // Empty URLs get no task, so they add nothing to futures.
            if (!TextUtils.isEmpty(url)) {
                final Future<GrsResponse> future = executor
                        .submit(new BaseRequestTask(url, i, this, this.context, requestType, this.baseInfo,
                                options).getCallable());
                this.futures.add(future);
                try{
                    response = future.get(this.timeoutSeconds, TimeUnit.SECONDS);
                    // A null or unsuccessful response counts as a miss, just like a timeout.
                    if (response == null || !response.isSuccess()) {
                        isGet = false;
                    } else {
                        Logger.i(TAG, StringCodec._se_v1("").intern());
                    }
                } catch (CancellationException e) {// cancel when future.get();
                    Logger.i(TAG, StringCodec._se_v1("").intern());
                } catch (ExecutionException e) {
                    Logger.w(TAG, StringCodec._se_v1("").intern(), e);
                    isGet = false;
                } catch (InterruptedException e) {
                    Logger.w(TAG, StringCodec._se_v1("").intern(), e);
                } catch (TimeoutException e) {
                    Logger.w(TAG, StringCodec._se_v1("").intern());
                    isGet = false;
                }
            } else {
                isGet = false;
            }
            if (isGet) {
                Logger.v(TAG, StringCodec._se_v1("").intern());
                break;
            }
        }
        return collectResults(response);
    }

    /**
     * Returns the given response if it already succeeded; otherwise waits on each future in
     * submission order, up to 40 s each, and stops at the first successful result. If none
     * succeeds, the result is the last value any future returned, or the original response when
     * all of them threw. A future that times out is cancelled.
     */
    private GrsResponse collectResults(GrsResponse response) {
        GrsResponse rsp = response;
        int end = this.futures.size();
        for (int i = 0; i < end && (rsp == null || !rsp.isSuccess()); i++) {
            try {
                rsp = (GrsResponse) ((Future) this.futures.get(i)).get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {// cancel when future.get();
                Logger.i(TAG, StringCodec._se_v1("").intern());
            } catch (ExecutionException e2) {
                Logger.w(TAG, StringCodec._se_v1("").intern(), e2);
            } catch (InterruptedException e3) {
                Logger.w(TAG, StringCodec._se_v1("").intern(), e3);
            } catch (TimeoutException e4) {
                Logger.w(TAG, StringCodec._se_v1("").intern());
                if (!((Future) this.futures.get(i)).isCancelled()) {
                    ((Future) this.futures.get(i)).cancel(true);
                }
            }
        }
        return rsp;
    }

    /**
     * Queries the plain URLs first. Only a 404 or 401 status triggers the second pass over the app
     * URLs, and that pass needs an app name from the local cache or from the base info; without
     * one it returns null and skips the report. Clearing futures first keeps the future indices in
     * step with the URL lists that onResponse reads.
     */
    private GrsResponse doQuery(final ExecutorService executor, String requestType, RequestOptions options) {
        long start = SystemClock.elapsedRealtime();
        int responseCode = 0;
        GrsResponse response = queryUrls(executor, this.plainUrls, requestType, options);
        if (response != null) {
            responseCode = response.getHttpStatus();
        }
        Logger.v(TAG, StringCodec._se_v1("").intern(), new Object[] {Integer.valueOf(responseCode)});
        if (responseCode == 404 || responseCode == 401) {
            if (TextUtils.isEmpty(getCachedAppName()) && TextUtils.isEmpty(this.baseInfo.getAppName())) {
                Logger.i(TAG, StringCodec._se_v1("").intern());
                return null;
            }
            this.futures.clear();
            Logger.i(TAG, StringCodec._se_v1("").intern());
            response = queryUrls(executor, this.appUrls, requestType, options);
        }
        // The report gets a copy of every recorded response and the total elapsed time of both
        // passes.
        RequestReportHelper
                .report(new ArrayList(this.responses), SystemClock.elapsedRealtime() - start, this.reportData,
                        this.context);
        return response;
    }

    /**
     * Builds the two URL lists from the loaded config. With no config, routeConfig stays null and
     * both lists stay empty, so every query returns null. More than 10 base URLs throw
     * IllegalArgumentException out of the constructor.
     */
    private void initUrls() {
        QueryConfig rc = GrsConfigLoader.loadConfig(this.context);
        if (rc == null) {
            Logger.w(TAG, StringCodec._se_v1("").intern());
            return;
        }
        setRouteConfig(rc);
        List<String> grsUrls = rc.getGrsUrls();
        if (grsUrls == null || grsUrls.size() <= 0) {
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return;
        } else if (grsUrls.size() <= 10) {
            String urlSuffix = rc.getAppPathFormat();
            String plainUrlSuffix = rc.getPlainPath();

            if (grsUrls.size() > 0) {
                for (String url : grsUrls) {
                    // Base URLs without the required prefix are logged and skipped, so the lists
                    // can be shorter than grsUrls.
                    if (!url.startsWith(StringCodec._se_v1("").intern())) {
                        Logger.w(TAG, StringCodec._se_v1("").intern());
                    } else {
                        StringBuilder app = new StringBuilder();
                        app.append(url);
                        // The app path format gets the cached app name, or the base info's app
                        // name when the cache has none.
                        app.append(String.format(Locale.ROOT, urlSuffix, TextUtils
                                .isEmpty(getCachedAppName()) ? this.baseInfo.getAppName() : getCachedAppName()));
                        String appUrl = this.baseInfo
                                .getGrsReqParamJoint(false, false, StringCodec._se_v1("").intern(), this.context);
                        if (!TextUtils.isEmpty(appUrl)) {
                            app.append(StringCodec._se_v1("").intern());
                            app.append(appUrl);
                        }
                        this.appUrls.add(app.toString());

                        StringBuilder none = new StringBuilder();
                        none.append(url);
                        none.append(plainUrlSuffix);
                        // The plain URL's query parameters use the cached app name, which may be
                        // empty.
                        String plainUrl = this.baseInfo
                                .getGrsReqParamJoint(false, false, getCachedAppName(), this.context);
                        if (!TextUtils.isEmpty(plainUrl)) {
                            none.append(StringCodec._se_v1("").intern());
                            none.append(plainUrl);
                        }
                        this.plainUrls.add(none.toString());
                    }
                }
            }
            Logger.v(TAG, StringCodec._se_v1("").intern(), new Object[] {this.appUrls, this.plainUrls});
        } else {
            throw new IllegalArgumentException(StringCodec._se_v1("").intern());
        }
    }

    /**
     * Looks up the app name in the local cache for this package; returns an empty string when
     * there is no cache manager or no cached app info.
     */
    private String getCachedAppName() {
        CachedAppInfo cachedAppInfo = null;
        String appName = "";
        LocalCacheManager cacheManager = LocalCacheManager.getInstance(this.context.getPackageName(), this.baseInfo);
        if (cacheManager != null) {
            cachedAppInfo = cacheManager.getAppInfo();
        }
        if (cachedAppInfo != null) {
            appName = cachedAppInfo.getAppName();
            Logger.v(TAG, StringCodec._se_v1("").intern(), new Object[] {appName});
        }
        return appName;
    }

    public QueryConfig getRouteConfig() {
        return this.routeConfig;
    }

    /**
     * Runs the whole query as one task on the executor and waits at most the config's timeout, or
     * 10 s when there is no config. Every exception, including the timeout, is logged and results
     * in null.
     */
    public GrsResponse queryServers(final ExecutorService executor, String requestType, RequestOptions options) {
        GrsResponse response = null;
        if (this.appUrls != null && this.plainUrls != null) {
            try {
                int timeout;
                QueryConfig config = getRouteConfig();
                if (config != null) {
                    timeout = config.getTimeoutSeconds();
                } else {
                    timeout = 10;
                }
                response = (GrsResponse) executor.submit(new SingleQueryTask(this, executor, requestType, options)).get((long) timeout, TimeUnit.SECONDS);
                return response;
            } catch (CancellationException e) {// cancel when future.get();
                Logger.i(TAG, StringCodec._se_v1("").intern());
            } catch (ExecutionException e2) {
                Logger.w(TAG, StringCodec._se_v1("").intern(), e2);
            } catch (InterruptedException e3) {
                Logger.w(TAG, StringCodec._se_v1("").intern(), e3);
            } catch (TimeoutException tex) {
                Logger.w(TAG, StringCodec._se_v1("").intern());
            } catch (Exception e4) {
                Logger.w(TAG, StringCodec._se_v1("").intern(), e4);
            }
        }
        return response;
    }

    public void setRouteConfig(QueryConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    /**
     * Synchronized since it is shared by request tasks running on the executor. A
     * service-unavailable answer stores its update time and the current elapsed time in
     * ExpiringCache under the request's parameter key. The first success becomes bestResponse,
     * goes to the callback, and cancels every other pending future whose index maps to neither URL
     * of the winner.
     */
    @Override
    public synchronized void onResponse(GrsResponse rsp) {
        this.responses.add(rsp);
        // Once a success is stored, later responses, even successful ones, are only kept in
        // responses.
        if (this.bestResponse != null && this.bestResponse.isSuccess()) {
            Logger.v(TAG, StringCodec._se_v1("").intern());
        } else if (rsp.isServiceUnavailable()) {
            Logger.i(TAG, StringCodec._se_v1("").intern());
            ExpiringCache.put(this.baseInfo.getGrsParasKey(false, true, this.context),
                    new ExpiringCache.CacheEntry(rsp.getUpdateTime(),
                            SystemClock.elapsedRealtime()));
        } else if (rsp.isSuccess()) {
            this.bestResponse = rsp;
            this.callback.handleResponse(this.baseInfo, rsp, this.context, this.queryContext);
            // Index i of futures is matched with index i of both URL lists; the future whose URL
            // produced the winning response is left running.
            for (int i = 0; i < this.futures.size(); i++) {
                if (!(((String) this.appUrls.get(i)).equals(rsp.getUrl()) || ((String) this.plainUrls.get(i))
                        .equals(rsp.getUrl()) || ((Future) this.futures.get(i)).isCancelled())) {
                    Logger.i(TAG, StringCodec._se_v1("").intern());
                    ((Future) this.futures.get(i)).cancel(true);
                }
            }
        } else {
            Logger.v(TAG, StringCodec._se_v1("").intern());
        }
    }
}
