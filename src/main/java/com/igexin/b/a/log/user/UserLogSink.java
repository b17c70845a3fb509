/*
 * Declares the four operations of an app-log sink: logging, buffering, flushing and attaching the
 * app's IUserLoggerInterface.
 */
package com.igexin.b.a.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/**
 * 应用日志的去处：接上应用的日志接口前先缓存
 */
public interface UserLogSink {
    void flush();

    void setUserLogger(IUserLoggerInterface userLogger);

    void log(String message);

    void buffer(String message);
}
