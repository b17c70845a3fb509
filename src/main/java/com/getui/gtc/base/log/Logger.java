/*
 * d, w and e fix the level at 2, 4 or 5 and call log, which feeds the logcat formatter and then
 * filelog. The setters change fields of the formatters and the file destination directly, so they
 * must run before the records meant to use them. Without a context, the file parts are absent and
 * calls that touch them do nothing.
 */
package com.getui.gtc.base.log;

import android.content.Context;

import com.getui.gtc.base.log.config.PropertyLogController;
import com.getui.gtc.base.log.destination.DefaultDestination;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.format.DetailLogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

import java.io.File;

/**
 * Logs to logcat when enabled, and to the log file when the property controller allows it.
 * Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error. Without a context there is no file chain.
 */
public class Logger {

    private final SimpleLogFormatter logcatFormatter = new SimpleLogFormatter(new DefaultDestination());
    private FileLogDestination fileDestination;
    private DetailLogFormatter fileFormatter;
    private PropertyLogController controller;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        if (context != null) {
            fileDestination = new FileLogDestination(context);
            fileFormatter = new DetailLogFormatter(context, fileDestination);
            controller = new PropertyLogController(context, fileFormatter);
        }
    }

    public void setGlobalTag(String tag) {
        logcatFormatter.tag = tag;
        if (fileFormatter != null) {
            fileFormatter.tag = tag;
        }
    }

    /**
     * Hands the property key to the controller, which loads whether file logging is on; it does
     * nothing without a context.
     */
    public void setFileEnableProperty(String propertyKey) {
        if (controller != null) {
            controller.loadConfig(propertyKey);
        }
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        if (fileDestination != null) {
            // Appends on each call, so a name x with suffix -1 set twice becomes x-1-1; the file
            // is rebuilt in the same folder.
            fileDestination.fileName += suffix;
            fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
        }
    }

    public void setStackOffset(int offset) {
        // Adds rather than sets, so two calls with 1 raise each depth by 2.
        logcatFormatter.stackDepth += offset;
        if (fileFormatter != null) {
            fileFormatter.stackDepth += offset;
        }
    }

    public void d(String msg) {
        log(2, msg, null);
    }

    public void w(String msg) {
        log(4, msg, null);
    }

    public void w(Throwable throwable) {
        log(4, null, throwable);
    }

    public void e(String msg) {
        log(5, msg, null);
    }

    public void e(Throwable throwable) {
        log(5, null, throwable);
    }

    public void e(String msg, Throwable throwable) {
        log(5, msg, throwable);
    }

    /** To the log file only. */
    public void filelog(int level, String tag, String msg, Throwable throwable) {
        // The controller check and the write both use the caller's tag; log passes null here.
        if (controller != null && controller.isLoggable(level, tag)) {
            controller.log(level, tag, msg, throwable);
        }
    }

    private void log(int level, String msg, Throwable throwable) {
        // Logcat is gated only by this switch, with no level filter, while the file path is
        // filtered by the controller.
        if (logcatEnable) {
            logcatFormatter.log(level, null, msg, throwable);
        }
        filelog(level, null, msg, throwable);
    }
}
