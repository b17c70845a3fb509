/*
 * Runs GRS route queries on a cached thread pool, sharing one in-flight synchronous query among
 * callers with the same parameter key. fetchGrsInfo first checks the network. Then, under the
 * lock, it either reuses a valid future recorded in the futures map, returns null when
 * ExpiringCache already holds a valid entry, or submits a SyncRequestTask and records it. The
 * caller then blocks on the future outside the lock. fetchGrsInfoAsync hands an AsyncRequestTask
 * to the same pool, and the static accessors expose a manager's executor, listener and
 * dispatchResult.
 */
package com.huawei.hms.framework.network.grs.response;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsResponseCallback;
import com.huawei.hms.framework.network.grs.params.GrsParams;
import com.huawei.hms.framework.network.grs.params.RequestOptions;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;
import com.huawei.hms.framework.network.grs.response.report.RouteType;
import com.huawei.hms.framework.network.grs.util.ExpiringCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsRequestManager {
    private ExecutorService executor =
            ExecutorsUtils.newCachedThreadPool(StringCodec._se_v1("").intern());

    /**
     * Maps each cache key to a RouteType wrapping its pending future. The lock, not the concurrent
     * map, keeps the lookup and the put in fetchGrsInfo atomic.
     */
    private Map<String, RouteType> futures = new ConcurrentHashMap<>(16);

    /**
     * Serialises fetchGrsInfo's check-then-submit with removeFuture, so two callers with the same
     * key cannot both submit a task.
     */
    private final Object lock = new Object();

    private GrsParams listener;

    public static ExecutorService getExecutor(GrsRequestManager manager) {
        return manager.executor;
    }

    /**
     * With a null callback nothing happens; a null response maps to onFailure and any other
     * response to onSuccess.
     */
    private void dispatchResult(GrsResponse response, GrsResponseCallback callback) {
        if (callback != null) {
            String type = StringCodec._se_v1("").intern();
            if (response == null) {
                Logger.v(type, StringCodec._se_v1("").intern());
                callback.onFailure();
            } else {
                Logger.v(type, StringCodec._se_v1("").intern());
                callback.onSuccess(response);
            }
        }
    }

    public static void dispatchResult(GrsRequestManager manager, GrsResponse response,
            GrsResponseCallback callback) {
        manager.dispatchResult(response, callback);
    }

    public static GrsParams getListener(GrsRequestManager manager) {
        return manager.listener;
    }

    public GrsResponse fetchGrsInfo(GrsServiceReport grsServiceReport, String ipVer, RequestOptions options) {
        String serviceTag = (StringCodec._se_v1("")
                .intern() + ipVer);
        Logger.d(StringCodec._se_v1("").intern(), serviceTag);
        String cacheKey = grsServiceReport.getBaseInfo()
                .getGrsParasKey(false, true, grsServiceReport.getContext());
        Logger.v(StringCodec._se_v1("").intern(),
                StringCodec._se_v1("").intern() + cacheKey);
        Future<GrsResponse> future;
        synchronized (lock) {
            // With no network, the method returns null before touching the cache, the map or the
            // pool.
            if (!NetworkUtil.isNetworkAvailable(grsServiceReport.getContext())) {
                return null;
            }
            ExpiringCache.CacheEntry cacheEntry = ExpiringCache.get(cacheKey);
            RouteType cacheFuture = futures.get(cacheKey);
            // 已有可用的cacheFuture，直接复用
            if (cacheFuture != null && cacheFuture.isValid()) {
                future = cacheFuture.getFuture();
            } else {
                // cacheEntry有效，不处理
                if (null != cacheEntry && cacheEntry.isValid()) {
                    // Callers get null here too, the same as for no network or a failed task, so
                    // null alone does not tell these cases apart.
                    return null;
                }
                // 重新请求
                Logger.d(StringCodec._se_v1("")
                        .intern(),
                        StringCodec._se_v1("")
                                .intern());
                future = executor.submit(
                        new SyncRequestTask(this, grsServiceReport, ipVer, options));
                // The entry stays in place until removeFuture drops it or a later call finds that
                // isValid reports false and replaces it.
                futures.put(cacheKey, new RouteType(future));
            }
        }
        GrsResponse result = null;
        try {
            // The wait happens outside the lock, so callers for other keys are not held up by a
            // slow request.
            result = future.get();
        } catch (CancellationException e) {
            Logger.w(StringCodec._se_v1("")
                            .intern(),
                    StringCodec._se_v1("")
                            .intern(),
                    e);
        } catch (ExecutionException e) {
            Logger.w(StringCodec._se_v1("")
                            .intern(),
                    StringCodec._se_v1("")
                            .intern(),
                    e);
        } catch (InterruptedException e) {
            Logger.w(StringCodec._se_v1("")
                            .intern(),
                    StringCodec._se_v1("")
                            .intern(),
                    e);
        }
        // The result stays null if any of the three exceptions was caught.
        return result;
    }

    public void setListener(GrsParams listener) {
        this.listener = listener;
    }

    public void fetchGrsInfoAsync(GrsServiceReport grsServiceReport, GrsResponseCallback callback, String ipVer,
            RequestOptions options) {
        // This path bypasses the futures map, so concurrent async calls for one key are not
        // merged.
        executor.execute(
                new AsyncRequestTask(this, grsServiceReport, ipVer, options, callback));
    }

    public void removeFuture(String key) {
        synchronized (lock) {
            futures.remove(key);
        }
    }
}
