/*
 * Gates file logging on either the static debug flag or a server-enabled debug window read from
 * PushGlobals, and sends messages to a Logger that is built lazily by the first call that passes
 * that gate. The Logger writes under a storage directory derived from the application context and
 * package name; if no context can be found, initialization is retried on later qualifying calls.
 * Each line is prefixed with a timestamp from a per-thread SimpleDateFormat. The private tag
 * helpers write to logcat only while debug is true, and the debug and info variants also drop tags
 * listed in ignoredTags.
 */
package com.igexin.b.a.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.PathUtil;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.ServiceResolver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushLog {
    public static final String EMPTY = "";
    public static boolean debug;
    /**
     * Tags that logDebug and logInfo suppress; filled once by the static initializer below.
     */
    private static final List<String> ignoredTags = new ArrayList();
    /**
     * Becomes true only when initLogger succeeds, so a failed attempt leaves it false and the next
     * qualifying log call tries again.
     */
    private static boolean initialized;
    private static Logger logger;
    /**
     * One formatter per thread, because SimpleDateFormat keeps mutable state and cannot be shared
     * across threads.
     */
    private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint({"SimpleDateFormat"})
        public final DateFormat initialValue() {
            return new SimpleDateFormat(StringCodec._se_v1("").intern());
        }
    };

    static {
        ignoredTags.add(StringCodec._se_v1("").intern());
        ignoredTags.add(StringCodec._se_v1("").intern());
        ignoredTags.add(StringCodec._se_v1("").intern());
    }

    /**
     * Does nothing until the lazy Logger exists, and does not reset initialized, so later log
     * calls keep using the same Logger after enableLog(false) is passed to it.
     */
    public static void disableLog() {
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    public static void debug(String message) {
        log(message);
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void reset() {
        disableLog();
    }

    private static void logDebug(String tag, String message) {
        if (debug && tag != null && !ignoredTags.contains(tag)) {
            Log.d(tag, message);
        }
    }

    /**
     * String.format runs only when args is non-empty, so a message containing a literal percent
     * sign passes through unchanged when no args are given.
     */
    public static void log(String format, Object... args) {
        // Logs when debugging, or while server-enabled logging has not yet expired.
        if (debug || (PushGlobals.debugLogEnabled && PushGlobals.debugLogExpireTime >= System.currentTimeMillis())) {
            // Checked once outside and once inside the class lock so that concurrent first calls
            // build the Logger only once.
            if (!initialized) {
                synchronized (PushLog.class) {
                    if (!initialized) {
                        initialized = initLogger();
                    }
                }
            }
            // Still null when initLogger found no context, in which case the message is dropped.
            if (logger != null) {
                if (args.length > 0) {
                    format = String.format(format, args);
                }
                logger.log(String.valueOf(dateFormat.get().format(new Date())) + StringCodec._se_v1("").intern() + format);
            }
        }
    }

    private static void noop() {
    }

    private static void logInfo(String tag, String message) {
        if (debug && tag != null && !ignoredTags.contains(tag)) {
            Log.i(tag, message);
        }
    }

    /**
     * Warnings and errors skip the null-tag and ignoredTags checks that logDebug and logInfo
     * apply.
     */
    private static void logWarn(String tag, String message) {
        if (debug) {
            Log.w(tag, message);
        }
    }

    /**
     * Prefers the context registered in ServiceResolver and falls back to
     * InvokeUtil.findAppContext(); returns false without building a Logger when both are null.
     */
    private static boolean initLogger() {
        Context context = ServiceResolver.appContext;
        if (context == null) {
            context = InvokeUtil.findAppContext();
            if (context == null) {
                return false;
            }
        }
        String dir = PathUtil.getStorageDir(context);
        // The directory string is joined directly to the package name, so any path separator must
        // already be part of dir.
        logger = new Logger.Builder().setPath(String.valueOf(dir) + context.getPackageName() + StringCodec._se_v1("").intern()).enableLog(true).build();
        return true;
    }

    private static void logError(String tag, String message) {
        if (debug) {
            Log.e(tag, message);
        }
    }

    private static void logPlain(String tag, String message) {
        log(tag, new Object[0]);
    }
}
