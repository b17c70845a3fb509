/*
 * Holds the inputs for one request to one GRS server address and builds the Callable that performs
 * it. getCallable picks PostRequestTask when request options are set and GetRequestTask otherwise.
 * Both get the same url, index, listener, context and service name, and the GET form gets no
 * options. All fields are final, so repeated calls build equal tasks from the same values.
 */
package com.huawei.hms.framework.network.grs.response;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.params.RequestOptions;

import java.util.concurrent.Callable;

/**
 * One request to one GRS server address; a GET, or a POST when options are given.
 */
public class BaseRequestTask {
    private final String url;

    private final int index;

    private final QueryListener listener;

    private final Context context;

    private final String ecsParam;

    private final GrsBaseInfo grsBaseInfo;

    private final RequestOptions requestOptions;

    public BaseRequestTask(String url, int index, QueryListener listener, Context context, String ecsParam,
            GrsBaseInfo grsBaseInfo, RequestOptions requestOptions) {
        this.url = url;
        this.index = index;
        this.listener = listener;
        this.context = context;
        this.ecsParam = ecsParam;
        this.grsBaseInfo = grsBaseInfo;
        this.requestOptions = requestOptions;
    }

    /**
     * Each call returns a new task object. The choice rests only on requestOptions being null, so
     * an empty but non-null options object still yields a POST.
     */
    public Callable<GrsResponse> getCallable() {
        if (requestOptions != null) {
            return new PostRequestTask(url, index, listener, context, ecsParam, grsBaseInfo, requestOptions);
        }
        // grsBaseInfo is passed here too, but requestOptions is not, since it is null on this
        // path.
        return new GetRequestTask(url, index, listener, context, ecsParam, grsBaseInfo);
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public QueryListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return the name of the queried service, which ends the user agent
     */
    public String getEcsParam() {
        return ecsParam;
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }
}
