/*
 * Supplies the wait before the next retry; successive calls may return different values.
 */
package com.igexin.push.dispatch;

/**
 * 下一次重试前的等待时间，单位毫秒
 */
public interface DelayProvider {
    long nextDelay();
}
