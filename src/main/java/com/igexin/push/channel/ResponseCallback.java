/*
 * Computes reply deadlines from a task's start time and its timeout.
 */
package com.igexin.push.channel;

import com.igexin.scheduler.Task;

/**
 * 等待回复的期限：任务写出时开始，timeout 秒后到期
 */
public class ResponseCallback {

    public boolean isTimedOut(long now, Task task) {
        return getRemaining(now, task) <= 0L;
    }

    public long getRemaining(long now, Task task) {
        // startTime is in milliseconds and timeout in seconds: with startTime 1000, timeout 10 and
        // now 8000, 3000 remain; at 11000 the result is 0, which counts as timed out.
        return task.startTime + task.timeout * 1000L - now;
    }

    /**
     * 到期时调用；连接由调用方断开
     */
    public void onTimeout() {
    }
}
