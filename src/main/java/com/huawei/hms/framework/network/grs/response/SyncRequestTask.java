/*
 * Runs one GRS query on the calling thread. Each call builds a fresh QueryDispatcher over the
 * report with the manager's listener, then has it query the servers on the manager's executor for
 * the service name and options. AsyncRequestTask wraps this class for runs off the caller's
 * thread.
 */
package com.huawei.hms.framework.network.grs.response;

import com.huawei.hms.framework.network.grs.params.RequestOptions;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;

import java.util.concurrent.Callable;

/**
 * Queries the GRS servers for a service report and gives the best answer.
 */
public class SyncRequestTask implements Callable<GrsResponse> {
    private final GrsRequestManager manager;

    private final GrsServiceReport report;

    private final String serviceName;

    private final RequestOptions options;

    public SyncRequestTask(GrsRequestManager manager, GrsServiceReport report, String serviceName,
            RequestOptions options) {
        this.manager = manager;
        this.report = report;
        this.serviceName = serviceName;
        this.options = options;
    }

    @Override
    public GrsResponse call() {
        // A new dispatcher is built on every call, so no dispatcher state carries over between
        // calls.
        return new QueryDispatcher(report, GrsRequestManager.getListener(manager))
                .queryServers(GrsRequestManager.getExecutor(manager), serviceName, options);
    }
}
