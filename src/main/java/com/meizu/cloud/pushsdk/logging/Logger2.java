/*
 * Declares a tagged logger with debug, warn, error and info calls, an error form taking a
 * Throwable, a log directory, flush and a debug switch.
 */
package com.meizu.cloud.pushsdk.logging;

public interface Logger2 {

    void setLogDirectory(String logDirectory);

    void logDebug(String tag, String message);

    void logWarn(String tag, String message);

    void logError(String tag, String message);

    void logError(String tag, String message, Throwable error);

    void logInfo(String tag, String message);

    void flush(boolean async);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean debugEnabled);
}
