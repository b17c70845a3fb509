/*
 * Single instance whose write hands each message to LogServiceClient.log, the same sink UserLog
 * writes to.
 */
package com.igexin.base.core.log.file;

import com.igexin.b.a.log.user.LogServiceClient;

/**
 * 写给应用日志接口的日志
 */
public final class FileLogger {
    private static final FileLogger INSTANCE = new FileLogger();

    private FileLogger() {
    }

    public static FileLogger getInstance() {
        return INSTANCE;
    }

    public final void write(String message) {
        LogServiceClient.getInstance().log(message);
    }
}
