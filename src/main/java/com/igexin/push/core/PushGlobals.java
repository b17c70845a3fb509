package com.igexin.push.core;

import android.content.Context;

/**
 * SDK 的全局状态
 */
public final class PushGlobals {
    public static Context appContext;
    public static String clientId;
    public static String sessionId;

    /**
     * 地址列表与其配置的保存位置（由 ConfigStore 写入）
     */
    public static String primaryToken;
    public static String secondaryToken;
    public static String primaryAuthToken;
    public static String secondaryAuthToken;

    public static volatile boolean debugLogEnabled;
    public static long debugLogExpireTime;

    /**
     * 网络可用、SDK 运行、推送开启
     */
    public static volatile boolean networkAvailable;
    public static volatile boolean sdkOn;
    public static volatile boolean pushOn;
    public static volatile boolean pushBlocked;

    /**
     * 长连接已建立、已登录
     */
    public static volatile boolean connected;
    public static volatile boolean loggedIn;

    public static volatile boolean heartbeatEnabled;
    /**
     * 心跳定时器的下次间隔与重连的退避间隔，单位毫秒
     */
    public static long heartbeatInterval;
    public static long retryDelayMs;
    public static long startTimerTime;
    public static int rapidTickCount;

    private PushGlobals() {
    }
}
