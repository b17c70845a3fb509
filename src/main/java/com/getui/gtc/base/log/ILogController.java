/*
 * Decides per level and sub-tag whether to log, and logs records.
 */
package com.getui.gtc.base.log;

public interface ILogController {

    boolean isLoggable(int level, String subTag);

    void log(int level, String tag, String msg, Throwable throwable);
}
