/*
 * Builds a LogRecord for each call and hands both the formatted line and the raw header and
 * content to one shared printer. init must run first to set this logger's level and tag and to
 * initialise the printer, and println and printThrowable drop anything below that level.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

/**
 * Builds log records and hands them to the printer.
 */
public class Logger2 {
    /**
     * Lowest priority that is printed.
     */
    public int level = Log.INFO;
    /**
     * Static, so every Logger2 instance writes through the same LogcatPrinter chain even though
     * level and tag are per instance.
     */
    public static final LogPrinter printer;

    static {
        printer = new LogcatPrinter();
    }
    public String tag;


    public final LogRecord createRecord(int priority, String header, String content, Throwable throwable) {
        // 8 is the index into the current thread's stack trace used for the file name and line
        // number; adding or removing call layers between the caller and this point shifts which
        // frame is reported.
        LogRecord record = new LogRecord(8, tag, priority, header);
        record.append(content);
        record.appendThrowable(throwable);
        return record;
    }

    public void println(int priority, String header, String content) {
        if (isLoggable(priority)) {
            LogRecord record = createRecord(priority, header, content, null);
            String log = record.getHeader() + record.getMessage();
            printer.println(log,priority,header,content);
        }
    }
    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        // Reinitialising re-runs init on the shared printer, which affects every logger.
        printer.init(context, StringCodec._se_v1("").intern());
    }

    public void info(String header, String message) {
        LogRecord record = createRecord(Log.INFO, header, message, null);
        // This path does not check isLoggable, so it prints at INFO whatever the level, and it
        // puts a line break between header and message.
        String log = record.getHeader() + "\n" + record.getMessage();
        printer.println(log,Log.INFO,header,message);
    }
    public boolean isLoggable(int priority) {
        return priority >= level;
    }

    public void printThrowable(int priority, String header, String content, Throwable throwable) {
        if (isLoggable(priority)) {
            LogRecord record = createRecord(priority, header, content, throwable);
            String log = record.getHeader() + record.getMessage();
            // The stack trace is added to content separately because LogcatPrinter prints content,
            // not the assembled log string.
            content += "\n" + Log.getStackTraceString(throwable);
            printer.println(log,priority,header,content);
        }
    }
}
