/*
 * Single instance whose write hands each message to LogServiceClient.log, the same sink FileLogger
 * writes to.
 */
package com.igexin.base.core.log.user;

import com.igexin.b.a.log.user.LogServiceClient;

/**
 * 写给应用日志接口的日志
 */
public final class UserLog {
    private static final UserLog INSTANCE = new UserLog();

    private UserLog() {
    }

    public static UserLog getInstance() {
        return INSTANCE;
    }

    public final void write(String message) {
        LogServiceClient.getInstance().log(message);
    }
}
