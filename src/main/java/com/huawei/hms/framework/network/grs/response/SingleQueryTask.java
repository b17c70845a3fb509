/*
 * Wraps QueryDispatcher.runQuery as a Callable, so the whole dispatcher query can be submitted to
 * an executor and waited on with a time limit. The executor, service name and options given here
 * are passed through unchanged to runQuery on each call.
 */
package com.huawei.hms.framework.network.grs.response;

import com.huawei.hms.framework.network.grs.params.RequestOptions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs a dispatcher's whole query, so that its caller can bound it in time.
 */
public class SingleQueryTask implements Callable<GrsResponse> {
    private final QueryDispatcher dispatcher;

    private final ExecutorService executor;

    private final String serviceName;

    private final RequestOptions options;

    public SingleQueryTask(QueryDispatcher dispatcher, ExecutorService executor, String serviceName,
            RequestOptions options) {
        this.dispatcher = dispatcher;
        this.executor = executor;
        this.serviceName = serviceName;
        this.options = options;
    }

    @Override
    public GrsResponse call() {
        return QueryDispatcher.runQuery(dispatcher, executor, serviceName, options);
    }
}
