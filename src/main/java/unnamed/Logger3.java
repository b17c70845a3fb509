/*
 * Sends tagged log messages through a replaceable LogPrinter, filtered by a shared static level,
 * and turns Throwables into message text. The level and printer checks and the stackTraces check
 * run while holding one static lock. The WithThrowable variants format first, then go through the
 * plain level methods.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import java.net.UnknownHostException;

import org.checkerframework.dataflow.qual.Pure;

public final class Logger3 {
    /**
     * Held around each level check with its printer call, so messages from these methods reach the
     * printer one at a time.
     */
    public static final Object lock = new Object();

    // Minimum level that is printed: 0 debug, 1 info, 2 warning, 3 error.
    public static int level;
    public static boolean stackTraces = true;
    /**
     * Defaults to android.util.Log; assigning another LogPrinter redirects every level method at
     * once.
     */
    public static LogPrinter printer = LogPrinter.DEFAULT;

    @Pure
    public static String formatMessage(String message, Throwable throwable) {
        // With a null throwable describeThrowable gives null, TextUtils.isEmpty treats that as
        // empty, and the message is returned unchanged.
        String throwableDetails = describeThrowable(throwable);
        if (!TextUtils.isEmpty(throwableDetails)) {
            String separator = StringCodec._se_v1("").intern();
            // Every occurrence of one fixed string in the details becomes the separator, and a
            // newline ends the result.
            message += separator + throwableDetails.replace(StringCodec._se_v1("").intern(), separator) + "\n";
        }
        return message;
    }

    @Pure
    public static void verbose(String tag, String message) {
        synchronized (lock) {
            // Verbose output appears only at level 0 and is sent to printer.debug; at level 1 or
            // higher it is dropped.
            if (level == 0) {
                printer.debug(tag, message);
            }
        }
    }

    @Pure
    public static void error(String tag, String message) {
        synchronized (lock) {
            // Any level up to 3 prints errors; only a level of 4 or more silences them.
            if (level <= 3) printer.error(tag, message);
        }
    }

    @Pure
    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        error(tag, formatMessage(message, throwable));
    }

    @Pure
    public static String describeThrowable(Throwable th) {
        synchronized (lock) {
            // Order matters: null returns at once, an UnknownHostException anywhere in the cause
            // chain yields one fixed string instead of a trace, and only then does stackTraces
            // choose between the trimmed stack trace and getMessage, which may itself be null.
            if (th == null) return null;
            if (isNetworkError(th)) {
                return StringCodec._se_v1("").intern();
            }
            if (stackTraces) {
                return Log.getStackTraceString(th).trim().replace(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            }
            return th.getMessage();
        }
    }

    @Pure
    public static void info(String tag, String message) {
        synchronized (lock) {
            if (level <= 1) printer.info(tag, message);
        }
    }

    @Pure
    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        info(tag, formatMessage(message, throwable));
    }

    @Pure
    public static boolean isNetworkError(Throwable th) {
        // Follows getCause links until null, so an UnknownHostException wrapped at any depth
        // counts.
        while (th != null) {
            if (th instanceof UnknownHostException) {
                return true;
            }
            th = th.getCause();
        }
        return false;
    }

    @Pure
    public static void warn(String tag, String message) {
        synchronized (lock) {
            if (level <= 2) printer.warn(tag, message);
        }
    }

    @Pure
    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        warn(tag, formatMessage(message, throwable));
    }

    public interface LogPrinter {
        LogPrinter DEFAULT = new LogPrinter() {
            @Override
            public void warn(String tag, String message) {
                Log.w(tag, message);
            }

            @Override
            public void info(String tag, String message) {
                Log.i(tag, message);
            }

            @Override
            public void debug(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            public void error(String tag, String message) {
                Log.e(tag, message);
            }
        };

        void warn(String tag, String message);

        void info(String tag, String message);

        void debug(String tag, String message);

        void error(String tag, String message);
    }
}
