/*
 * Process-wide mutable settings with defaults, held as static fields that other classes read and
 * assign directly.
 */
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

    public static final String LOG_TAG = PushConfig.class.getName();
    /**
     * 有效期：早于它时不连接
     */
    public static long expireTime;
    /**
     * 从 quietStartHour 点起 quietDuration 小时内不连接
     */
    public static int quietStartHour;
    public static int quietDuration;
    /**
     * ConfigManager's save tasks persist heartbeatInterval and socketTimeout as longs.
     */
    public static int heartbeatInterval;
    public static int socketTimeout;
    public static int scheduleMode;
    /**
     * 上报在确认前最多发送的次数
     */
    public static int maxResendCount = 3;
    /**
     * Every feature switch from here to heartbeatIntervalEnabled defaults to true.
     */
    public static boolean logEnabled = true;
    public static boolean feedbackEnabled = true;
    public static boolean linkFeedbackEnabled = true;
    public static boolean sendMessageEnabled = true;
    public static boolean sendDataEnabled = true;
    public static boolean silentTimeEnabled = true;
    public static boolean socketTimeoutEnabled = true;
    public static boolean heartbeatIntervalEnabled = true;
    /**
     * 服务器下发的规则，为空时不生效
     */
    public static String deviceRules = "";
    public static String checkedPackages = "";
    public static String checkedKeys = "";
    public static String prefixWhitelist = "";
    public static String keywordList = "";
    public static String brandSdkRanges = "";

    private PushConfig() {
    }
}
