package com.huawei.updatesdk.a.b.c.c;

/**
 * Listener of a request task.
 */
public interface a {
    /** The response, on the task's worker thread. */
    void a(c request, d response);

    /** The final response, on the main thread. */
    void b(c request, d response);
}
