/*
 * Static holder for gateway addresses, the upload URL and the config service URLs, kept in
 * volatile fields so that assignments are visible across threads.
 */
package com.igexin.push.config;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.task.ConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推送网关的地址列表，每项形如 "scheme://host:port"
 */
public final class SDKUrlConfig {
    /**
     * Starts empty, so hasMultipleXfr is false and the default list is empty until the array is
     * assigned.
     */
    public static volatile String[] xfrAddress = new String[0];
    /**
     * 设备信息上传地址与配置服务地址
     */
    public static volatile String biUploadServiceUrl;
    /**
     * Null until it is assigned.
     */
    public static volatile String[] idcConfigUrl;

    private SDKUrlConfig() {
    }

    /**
     * 当前网络下的地址列表选出的连接地址
     */
    public static String getConnectAddress() {
        // Delegates to ConnectionManager's current connection info.
        return ConnectionManager.getInstance().getConnectionInfo().getAddress();
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    public static void setLocation(String location) {
        PushGlobals.location = location;
    }

    public static List<String> getDefaultXfrList() {
        // Returns a new mutable list, so changing it leaves xfrAddress untouched; getXfrAddress
        // hands out the array itself.
        return new ArrayList<String>(Arrays.asList(xfrAddress));
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }
}
