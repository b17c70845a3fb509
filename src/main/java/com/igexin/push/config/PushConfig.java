package com.igexin.push.config;

import java.util.concurrent.TimeUnit;

/**
 * 推送配置
 */
public final class PushConfig {
    /**
     * 包体达到这个长度时消息包在头部标记压缩
     */
    public static int compressThreshold = Integer.MAX_VALUE;
    /**
     * 检查连接的周期，单位毫秒
     */
    public static long pollingInterval = TimeUnit.MINUTES.toMillis(20L);
    /**
     * 等待回复的时间，单位秒；不大于 0 时用 10 秒
     */
    public static int responseTimeout;

    private PushConfig() {
    }
}
