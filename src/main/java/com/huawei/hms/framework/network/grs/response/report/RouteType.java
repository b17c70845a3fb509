package com.huawei.hms.framework.network.grs.response.report;

import android.os.SystemClock;

import com.huawei.hms.framework.network.grs.response.GrsResponse;

import java.util.concurrent.Future;

/**
 * A query in flight, shared by identical queries for a short while after it started.
 */
public class RouteType {
    private static final long SHARE_MILLIS = 5 * 60 * 1000L;

    private final Future<GrsResponse> future;

    private final long startedAt = SystemClock.elapsedRealtime();

    public RouteType(Future<GrsResponse> future) {
        this.future = future;
    }

    public Future<GrsResponse> getFuture() {
        return future;
    }

    public boolean isValid() {
        return !future.isCancelled() && SystemClock.elapsedRealtime() - startedAt < SHARE_MILLIS;
    }
}
