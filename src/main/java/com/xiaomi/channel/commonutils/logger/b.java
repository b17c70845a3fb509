package com.xiaomi.channel.commonutils.logger;

/** Short names of {@link Logger}. */
public final class b {
    public static void a(Throwable throwable) {
        Logger.logThrowable(throwable);
    }

    public static void c(String message) {
        Logger.logInfo(message);
    }

    public static void d(String message) {
        Logger.logWarning(message);
    }
}
