/*
 * Holds a single Logger, built when the nested Holder class is first used. The Logger gets a
 * global tag, file settings and a file name suffix, with logcat output turned off. Static helpers
 * forward errors, warnings and exceptions to it.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class DycLogger {

    private Logger logger;

    public static class Holder {
        private static DycLogger instance = new DycLogger();

        public static DycLogger getInstance() {
            return instance;
        }
    }

    /**
     * Runs once, at Holder's first use, and reads GtcProvider.context() only then, so a context
     * set later is not picked up.
     */
    private DycLogger() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(H1eac45a2._se_v1("").intern());
        logger.setFileEnableProperty(H1eac45a2._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(H1eac45a2._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return Holder.getInstance().logger;
    }

    public static void logError(String logContent) {
        Holder.getInstance().logger.e(logContent);
    }

    public static void logWarning(Throwable throwable) {
        Holder.getInstance().logger.w(throwable);
    }

    public static void logException(Throwable throwable) {
        Holder.getInstance().logger.e(throwable);
    }
}
