package com.igexin.push.dispatch;

/**
 * 标准连接策略：断开后由心跳定时器按退避间隔重连
 */
public final class StandardConnectPolicy implements ConnectPolicy {
}
