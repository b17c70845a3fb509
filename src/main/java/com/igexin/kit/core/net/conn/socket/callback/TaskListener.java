/*
 * Callback contract for errors, completion and individual tasks.
 */
package com.igexin.kit.core.net.conn.socket.callback;

import com.igexin.scheduler.Task;

/**
 * 写线程的回调
 */
public interface TaskListener {
    void onError(Exception e);

    void onComplete();

    void onTask(Task task);
}
