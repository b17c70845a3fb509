/*
 * Runs one SyncRequestTask on whatever thread executes this Runnable and passes its answer, with
 * the manager, to GrsRequestManager.dispatchResult for the callback. The query object is built
 * once in the constructor, so every run repeats the same report, service name and options.
 */
package com.huawei.hms.framework.network.grs.response;

import com.huawei.hms.framework.network.grs.GrsResponseCallback;
import com.huawei.hms.framework.network.grs.params.RequestOptions;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;

/**
 * Queries the GRS servers for a service report and hands the best answer to a callback.
 */
public class AsyncRequestTask implements Runnable {
    private final SyncRequestTask query;

    private final GrsRequestManager manager;

    private final GrsResponseCallback callback;

    public AsyncRequestTask(GrsRequestManager manager, GrsServiceReport report, String serviceName,
            RequestOptions options, GrsResponseCallback callback) {
        this.query = new SyncRequestTask(manager, report, serviceName, options);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        GrsRequestManager.dispatchResult(manager, query.call(), callback);
    }
}
