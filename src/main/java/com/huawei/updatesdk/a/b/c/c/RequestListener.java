package com.huawei.updatesdk.a.b.c.c;

/**
 * Listener of a request task.
 */
public interface RequestListener {
    /** The response, on the task's worker thread. */
    void onResponse(RequestBean request, ResponseBean response);

    /** The final response, on the main thread. */
    void onFinished(RequestBean request, ResponseBean response);
}
