/*
 * Passes each message straight to PushLog.log.
 */
package com.igexin.base.common.log;

import com.igexin.b.a.log.PushLog;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        PushLog.log(message);
    }
}
