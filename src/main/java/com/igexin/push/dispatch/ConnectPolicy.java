package com.igexin.push.dispatch;

/**
 * 连接策略
 */
public interface ConnectPolicy {
}
