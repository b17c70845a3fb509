/*
 * Holds one process-wide retry counter, which starts at 0.
 */
package com.igexin.push.channel.retry;

public final class RetryState {
    /**
     * 重试次数，-1 表示重新开始
     */
    public static int counter;

    private RetryState() {
    }
}
