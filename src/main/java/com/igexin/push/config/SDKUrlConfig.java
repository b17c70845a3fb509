package com.igexin.push.config;

import com.igexin.push.task.ConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推送网关的地址列表，每项形如 "scheme://host:port"
 */
public final class SDKUrlConfig {
    public static volatile String[] xfrAddress = new String[0];

    private SDKUrlConfig() {
    }

    /**
     * 当前网络下的地址列表选出的连接地址
     */
    public static String getConnectAddress() {
        return ConnectionManager.getInstance().getConnectionInfo().getAddress();
    }

    public static List<String> getDefaultXfrList() {
        return new ArrayList<String>(Arrays.asList(xfrAddress));
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }
}
