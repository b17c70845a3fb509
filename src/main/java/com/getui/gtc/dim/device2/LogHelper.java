/*
 * Sends the module's log calls to one shared Logger, which is built the first time any log method
 * touches Holder. The Logger takes its context from GtcProvider.context(), so that context must be
 * ready before the first log call. Logcat output is turned off, and file output depends on a fixed
 * property name and file suffix.
 */
package com.getui.gtc.dim.device2;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * @Description: 日志
 */
public final class LogHelper {

    public static final class Holder {

        /**
         * Created when the Holder class is initialised, which the JVM does once and thread-safely.
         */
        private static LogHelper instance = new LogHelper();

        public static LogHelper getInstance() {
            return instance;
        }
    }

    private Logger logger;

    private LogHelper() {
        this.logger = new Logger(GtcProvider.context());
        this.logger.setGlobalTag(H1eac45a2._se_v1("").intern());
        this.logger.setFileEnableProperty(H1eac45a2._se_v1("").intern());
        this.logger.setLogcatEnable(false);
        this.logger.setLogFileNameSuffix(H1eac45a2._se_v1("").intern());
        this.logger.setStackOffset(1);
    }

    public static void debug(String content) {
        Holder.getInstance().logger.d(content);
    }

    public static void warn(Throwable t) {
        Holder.getInstance().logger.w(t);
    }

    public static void warn(String content) {
        Holder.getInstance().logger.w(content);
    }

    public static void error(Throwable t) {
        Holder.getInstance().logger.e(t);
    }
}
