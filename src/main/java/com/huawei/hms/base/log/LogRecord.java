package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日志记录
 *
 * Log record used when printing log
 */
public class LogRecord {

    public final StringBuilder message = new StringBuilder();
    /**
     * This will be printed before the message content.
     * The format is as follows:
     *
     * [TimeStamp Level/Domain/Tag Pid:ThreadId FileName:LineNumber]
     *
     * ----------------------------------------------------------------------
     * |  Field     | Description                                            |
     * ----------------------------------------------------------------------
     * |  TimeStamp | Time when the program prints logs                      |
     * ----------------------------------------------------------------------
     * |  Level     | Level of the log records                               |
     * ----------------------------------------------------------------------
     * |  Domain    | Domain of the log records                              |
     * ----------------------------------------------------------------------
     * |  Tag       | Tag of the log records                                 |
     * ----------------------------------------------------------------------
     * |  Pid       | Process ID                                             |
     * ----------------------------------------------------------------------
     * |  ThreadId  | Thread ID                                              |
     * ----------------------------------------------------------------------
     * |  FileName  | Name of the file in which the program prints logs      |
     * ----------------------------------------------------------------------
     * |  LineNumber| Line number of the program that prints logs            |
     * ----------------------------------------------------------------------
     */
    public String domain = StringCodec._se_v1("").intern();
    public String fileName;
    public int level;
    public int lineNumber;
    public int pid;
    public int stackDepth;
    public long threadId = 0;
    public long timeMillis = 0;
    public String tag;

    /**
     * Constructor.
     *
     * @param stackDepth caller stack offset
     */
    public LogRecord(int stackDepth, String tag, int level, String domain) {
        this.stackDepth = stackDepth;
        this.tag = tag;
        this.level = level;

        if (domain != null) {
            this.domain = domain;
        }

        captureCallerInfo();
    }

    public static String levelToString(final int level) {
        String levelString;

        switch (level) {
            case Log.DEBUG:
                levelString = StringCodec._se_v1("").intern();
                break;
            case Log.INFO:
                levelString = StringCodec._se_v1("").intern();
                break;
            case Log.WARN:
                levelString = StringCodec._se_v1("").intern();
                break;
            case Log.ERROR:
                levelString = StringCodec._se_v1("").intern();
                break;
            default:
                levelString = String.valueOf(level);
        }

        return levelString;
    }

    /**
     * Add the specified char sequence or the string representation
     * of the specified object.
     *
     * @param object char sequence or object to append.
     */
    public <T> LogRecord append(T object) {
        this.message.append(object);
        return this;
    }

    /**
     * Append thread exception.
     *
     * @param throwable throwable
     */
    public LogRecord appendThrowable(final Throwable throwable) {
        append('\n').append(Log.getStackTraceString(throwable));
        return this;
    }

    /**
     * Format all logs and get log message.
     *
     * @return Log message.
     */
    public String getMessage() {
        StringBuilder builder = new StringBuilder();
        return appendMessage(builder).toString();
    }

    public final StringBuilder appendMessage(StringBuilder builder) {
        // Append symbol
        builder.append(' ');
        // Append log message
        builder.append(message.toString());
        return builder;
    }

    /**
     * Capture caller information for log printing.
     *
     * @return this object
     */
    public final LogRecord captureCallerInfo() {
        timeMillis = System.currentTimeMillis();

        Thread currentThread = Thread.currentThread();
        threadId = currentThread.getId();
        pid = android.os.Process.myPid();
        StackTraceElement[] stack = currentThread.getStackTrace();
        if (stack.length > stackDepth) {
            StackTraceElement caller = stack[stackDepth];
            fileName = caller.getFileName();
            lineNumber = caller.getLineNumber();
        }

        return this;
    }

    public final StringBuilder appendHeader(StringBuilder builder) {
        String timeFormat = StringCodec._se_v1("").intern();
        Locale locale = Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, locale);
        String levelName = levelToString(level);

        // Log info format
        builder.append('[');
        builder.append(format.format(timeMillis));
        builder.append(' ').append(levelName);
        builder.append('/').append(domain);
        builder.append('/').append(tag);
        builder.append(' ').append(pid);
        builder.append(':').append(threadId);
        builder.append(' ').append(fileName);
        builder.append(':').append(lineNumber);
        builder.append(']');

        return builder;
    }

    public String getHeader() {
        StringBuilder builder = new StringBuilder();
        return appendHeader(builder).toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendHeader(builder);
        return appendMessage(builder).toString();
    }
}
