/*
 * Holds one probe result for a connection target: the origin host, the resolved address string,
 * the port, the measured connect time and the probe time, plus use and failure counters. update
 * records a successful probe, and clear wipes it after a failure. acquire hands out the cached
 * address only while it is fresh by XfrConfig.addressValidity and unused; otherwise it drops the
 * address and falls back to the origin. shouldRetry and resetCounters read and reset the same
 * counters. Every public method except toJson synchronizes on the instance.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存地址信息（端口、连接耗时、探测时间、可用性）
 */
public final class CachedAddress {
    private static final String EMPTY = "";

    private final int version = 1;

    /**
     * 连接目标（域名或IP）
     */
    private String origin;

    /**
     * 目标IP
     */
    public String address;
    /**
     * 目标端口
     */
    public int port;
    /**
     * 连接耗时，单位毫秒
     */
    public long timeout = Integer.MAX_VALUE;

    /**
     * 探测成功的时间，单位毫秒
     */
    public long expireTime = -1L;

    /**
     * 是否可用
     */
    public boolean valid = true;

    /**
     * 地址使用次数
     */
    private int useCount;

    /**
     * 连接失败次数
     */
    private int failCount;

    /**
     * 构造方法
     */
    public CachedAddress() {

    }

    /**
     * 构造方法
     * @param origin 连接目标（域名或IP）
     * @param port 目标端口
     */
    public CachedAddress(String origin, int port) {
        this.origin = origin;
        this.port = port;
    }

    /**
     * 设置端口
     * @param port 目标端口
     */
    private void setPort(int port) {
        this.port = port;
    }

    /**
     * 设置连接耗时
     * @param timeout 连接耗时，单位毫秒
     */
    private void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * 设置探测时间
     * @param expireTime 探测时间
     */
    private void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 设置地址
     * @param address 地址
     */
    private void setAddress(String address) {
        this.address = address;
    }

    /**
     * 设置是否可用
     * @param valid 是否可用
     */
    private void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * 获取地址
     * @return 地址
     */
    private String getAddress() {
        return address;
    }

    /**
     * 获取端口
     * @return 端口
     */
    private int getPort() {
        return port;
    }

    /**
     * 重置状态（地址、使用数、可用标记）
     */
    private void reset() {
        address = null;
        useCount = 0;
        valid = true;
    }

    /**
     * 检查地址是否可用
     * @return 是否可用
     */
    private boolean isUsable() {
        // Fresh means an address is cached, it was probed no more than XfrConfig.addressValidity
        // ms ago, and useCount is still 0. For example, if addressValidity were 60000, a probe at
        // t=1000 stays usable until t=61000.
        return address != null && System.currentTimeMillis() - expireTime <= XfrConfig.addressValidity && useCount <= 0;
    }

    /**
     * 获取连接目标（域名或IP）
     * @return 连接目标
     */
    public synchronized String getOrigin() {
        return origin;
    }

    /**
     * 获取可用地址，不可用时清除当前地址并返回连接目标
     * @param isWifi 是否计数
     * @return 可用地址
     */
    public synchronized String acquire(boolean isWifi) {
        // With isWifi true, handing out the address raises useCount, so the next acquire finds it
        // unusable. With false, the same address can be returned again. valid becomes false in
        // both cases.
        if (isUsable()) {
            // 地址可用
            if (isWifi) {
                ++useCount;
            }
            valid = false;
            // 返回已有有效地址
            return address;
        } else {
            // 地址不可用，清除当前地址
            address = null;
            // A stale or missing address resets the state. With isWifi true, failCount also grows,
            // and shouldRetry reads that count later.
            useCount = 0;
            valid = true;

            PushLog.log(StringCodec.decode("").intern() + origin);
            // 增加失败次数
            if (isWifi) {
                ++failCount;
            }
            return origin;
        }
    }

    public synchronized void setOrigin(String str) {
        origin = str;
    }

    /**
     * 更新地址、连接耗时、探测时间并重置计数
     * @param address 地址
     * @param timeout 连接耗时，单位毫秒
     * @param expireTime 探测时间
     */
    public synchronized void update(String address, long timeout, long expireTime) {
        this.address = address;
        this.timeout = timeout;
        this.expireTime = expireTime;
        this.useCount = 0;
        this.failCount = 0;
        // A successful probe zeroes both counters, so acquire can hand out the new address right
        // away.
        this.valid = false;
    }

    /**
     * 清空地址、连接耗时、探测时间、使用计数
     */
    public synchronized void clear() {
        address = null;
        timeout = Integer.MAX_VALUE;
        expireTime = -1L;
        valid = true;
        useCount = 0;
    }

    /**
     * 获取连接耗时
     * @return 连接耗时
     */
    public synchronized long getTimeout() {
        return timeout;
    }

    /**
     * 检查失败次数，决定是否重试
     * @return 是否可用
     */
    public synchronized boolean shouldRetry() {
        // Returns true while a fresh address exists or no failure has been counted. Otherwise it
        // consumes the failure count and returns false once, so the next call returns true again
        // unless acquire records another failure.
        if (isUsable()) {
            return true;
        }
        if (failCount <= 0) {
            return true;
        }
        failCount = 0;
        return false;
    }

    /**
     * 重置连接计数
     */
    public synchronized void resetCounters() {
        useCount = 0;
        failCount = 0;
    }

    /**
     * 转换成JSON格式
     * @return JSON对象
     */
    public final JSONObject toJson() {
        // Returns null when origin or address is missing, or when JSONObject rejects a value.
        if (origin == null || address == null)
            return null;
        try {
            JSONObject json = new JSONObject();
            json.put(StringCodec.decode("").intern(), origin);
            json.put(StringCodec.decode("").intern(), address);
            if (timeout != Integer.MAX_VALUE) {
                json.put(StringCodec.decode("").intern(), timeout);
            }
            json.put(StringCodec.decode("").intern(), port);
            if (expireTime != -1L) {
                json.put(StringCodec.decode("").intern(), expireTime);
            }
            json.put(StringCodec.decode("").intern(), valid);
            json.put(StringCodec.decode("").intern(), version);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
