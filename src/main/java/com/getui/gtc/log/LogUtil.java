package com.getui.gtc.log;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * 日志打印类
 *
 */
public final class LogUtil {
    public Logger logger;

    /**
     * Instantiates a new Log util.
     */
    private LogUtil() {
        logger = new Logger(GtcProvider.context());
        String tag = StringCodec.decode("").intern();
        // 设置全局Tag标签
        logger.setGlobalTag(tag);
        // 设置写日志属性开关
        logger.setFileEnableProperty(StringCodec.decode("").intern());
        // 设置logcat日志属性开关
        logger.setLogcatEnable(false);
        // 设置日志文件名后缀
        logger.setLogFileNameSuffix(tag);
        // 设置堆栈偏移值
        logger.setStackOffset(1);
    }

    /**
     * 单例持有类
     */
    public static final class InstanceHolder {
        private static LogUtil instance = new LogUtil();

        public static LogUtil getInstance() {
            return instance;
        }
    }

    /**
     * Debug.
     *
     * @param content the content
     */
    public static void debug(String content) {
        InstanceHolder.getInstance().logger.d(content);
    }

    /**
     * Warn.
     *
     * @param tr the tr
     */
    public static void warn(Throwable tr) {
        InstanceHolder.getInstance().logger.w(tr);
    }

    /**
     * Warn .
     *
     * @param content the content
     */
    public static void warnText(String content) {
        InstanceHolder.getInstance().logger.w(content);
    }

    /**
     * Error.
     *
     * @param tr the tr
     */
    public static void error(Throwable tr) {
        InstanceHolder.getInstance().logger.e(tr);
    }

    /**
     * Error .
     *
     * @param content the content
     */
    public static void errorText(String content) {
        InstanceHolder.getInstance().logger.e(content);
    }

    /**
     * Throwable to file.
     *
     * @param tr the tr
     */
    public static void errorToFile(Throwable tr) {
        InstanceHolder.getInstance().logger.filelog(2, null, null, tr);
    }

    /**
     * Debug to file.
     *
     * @param content the content
     */
    public static void debugToFile(String content) {
        InstanceHolder.getInstance().logger.filelog(2, null, content, null);
    }

}
