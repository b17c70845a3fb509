/*
 * Callback receiving a probe outcome together with the address that was probed.
 */
package com.igexin.push.task;

/**
 * 地址探测的结果
 */
public interface ConnectionCallback {
    void onResult(XfrConfig.ProbeResult result, CachedAddress address);
}
