package com.igexin.sdk;

/**
 * 应用实现的日志接口，接收 SDK 的日志
 */
public interface IUserLoggerInterface {
    void log(String message);
}
