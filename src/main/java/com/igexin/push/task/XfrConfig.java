/*
 * Holds mutable static timing settings, each defaulting to one hour in milliseconds (3600000),
 * plus the probe outcomes and network-mode constants.
 */
package com.igexin.push.task;

import java.util.concurrent.TimeUnit;

/**
 * 地址列表的配置
 */
public final class XfrConfig {
    /**
     * 探测结果的有效期，过期后重新探测，单位毫秒
     */
    public static long validPeriod = TimeUnit.HOURS.toMillis(1L);
    /**
     * 探测到的 IP 可以直接使用的时间，单位毫秒
     */
    public static long addressValidity = TimeUnit.HOURS.toMillis(1L);
    /**
     * 检查地址列表是否过期的周期，单位毫秒
     */
    public static long keepAliveInterval = TimeUnit.HOURS.toMillis(1L);

    private XfrConfig() {
    }

    public enum ProbeResult {
        SUCCESS, FAILED
    }

    /**
     * 地址列表所属的网络：Wi-Fi 用主列表，移动网络用备用列表
     */
    public static final class ConnMode {
        /**
         * PRIMARY and SECONDARY are the values getNetworkMode returns for the two address lists.
         */
        public static final int PRIMARY = 1;
        public static final int SECONDARY = 2;
        /**
         * WIFI and MOBILE are aliases, so WIFI equals PRIMARY (1) and MOBILE equals SECONDARY (2).
         */
        public static final int WIFI = PRIMARY;
        public static final int MOBILE = SECONDARY;

        private ConnMode() {
        }
    }
}
