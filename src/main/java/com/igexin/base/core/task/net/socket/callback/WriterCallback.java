/*
 * Maps the kit TaskListener onto writer notifications: onTask becomes onTaskWritten and onComplete
 * becomes onClosed, so implementers write only those two.
 */
package com.igexin.base.core.task.net.socket.callback;

import com.igexin.kit.core.net.conn.socket.callback.TaskListener;
import com.igexin.scheduler.Task;

public interface WriterCallback extends TaskListener {
    void onTaskWritten(Task task);

    void onClosed();

    @Override
    default void onComplete() {
        onClosed();
    }

    @Override
    default void onTask(Task task) {
        onTaskWritten(task);
    }
}
