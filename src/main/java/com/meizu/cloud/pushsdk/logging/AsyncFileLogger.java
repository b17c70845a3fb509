/*
 * Buffers log records in memory and writes them to a log file in batches, mostly off the caller's
 * thread. Each log method can echo to logcat, then, holding the buffer lock, schedules a delayed
 * flush when the buffer is empty, appends a timestamped record, and flushes once the buffer
 * reaches maxBufferSize. A flush copies and clears the buffer under the lock, cancels pending
 * delayed flushes, and passes the copy to LogFileWriter. The writer opens a file in logDirectory,
 * writes each record and closes it.
 */
package com.meizu.cloud.pushsdk.logging;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringCodec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AsyncFileLogger implements com.meizu.cloud.pushsdk.logging.Logger2 {

    /**
     * One core and one maximum thread with an unbounded queue, so queued flushes run one at a time
     * in the order they were submitted.
     */
    private ThreadPoolExecutor executor;
    // Period in seconds that buffered logs are written to disk. If the size of
    // the buffer reaches maxBufferSize before this period elapses, logs are immediately
    // flushed to disk and this timer is reset.
    private long flushIntervalSeconds = 60;

    // Size of the buffer at which logs are immediately flushed to disk. If this size is
    // reached before flushIntervalSeconds elapses, logs are flushed and the timer is reset.
    private int maxBufferSize = 10;

    /**
     * Gates only the logcat echo; records are buffered for the file whether or not this is set.
     */
    private boolean debugEnabled = false;

    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat(StringCodec.decode("").intern());

    /**
     * Individual calls are synchronized, but the check-size-then-add steps in the log methods also
     * lock on this list explicitly so they see a consistent size.
     */
    private final List<LogRecord> buffer = Collections.synchronizedList(new ArrayList<LogRecord>());
    /**
     * Delayed flushes are posted to the main looper, so the timer works no matter which thread
     * logs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The flush runnable reads this when it runs, so a new directory applies from the next flush
     * onward.
     */
    private String logDirectory =
            Environment.getExternalStorageDirectory().getAbsolutePath() + StringCodec.decode("").intern();
    private final LogFileWriter writer = new LogFileWriter();
    private final String processId = String.valueOf(android.os.Process.myPid());

    public class LogRecord {
        public final String line;
        public final String tag;
        public final String message;

        /**
         * Runs on the logging thread, so the timestamp and thread id are the caller's and not the
         * flushing thread's.
         */
        public LogRecord (String level, String tag, String message) {
            line = dateFormat.format(new Date()) + StringCodec.decode("").intern() +
                    processId + "" + Thread.currentThread().getId() +
                    StringCodec.decode("").intern() + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    public AsyncFileLogger() {
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new com.meizu.cloud.pushsdk.logging.executor.ThreadFactoryBuilder().setNameFormat(StringCodec.decode("").intern()).build());
        // Lets the only worker exit after 30 idle seconds; the next execute starts a new one.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    @Override
    public void logDebug(String tag, String message) {
        if (debugEnabled) android.util.Log.d(tag, message);
        synchronized (buffer) {
            // Must come before enqueue: the size is 0 only for the first record of a batch, so one
            // timer is posted per batch.
            scheduleFlush();
            enqueue(new LogRecord(StringCodec.decode("").intern(), tag, message));
            // After enqueue, so with maxBufferSize 10 the tenth record triggers an asynchronous
            // flush.
            flushIfFull();
        }
    }

    @Override
    public void logWarn(String tag, String message) {
        if (debugEnabled)android.util.Log.w(tag, message);
        synchronized (buffer) {
            scheduleFlush();
            enqueue(new LogRecord(StringCodec.decode("").intern(), tag, message));
            flushIfFull();
        }

    }

    @Override
    public void logError(String tag, String message) {
        if (debugEnabled)android.util.Log.e(tag, message);
        synchronized (buffer) {
            scheduleFlush();
            enqueue(new LogRecord(StringCodec.decode("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void logError(String tag, String message, Throwable error) {
        if (debugEnabled) android.util.Log.e(tag, message, error);
        synchronized (buffer) {
            scheduleFlush();
            // The stack trace is appended to the message so it is written as part of the same
            // record.
            enqueue(new LogRecord(StringCodec.decode("").intern(), tag,
                    message + StringCodec.decode("").intern() +
                            android.util.Log.getStackTraceString(error)));
            flushIfFull();
        }
    }

    @Override
    public void logInfo(String tag, String message) {
        if (debugEnabled)android.util.Log.i(tag, message);
        synchronized (buffer) {
            scheduleFlush();
            enqueue(new LogRecord(StringCodec.decode("").intern(), tag, message));
            flushIfFull();
        }
    }

    /**
     * Schedules a new flush to occur in flushIntervalSeconds if one hasn't already
     * been scheduled.
     */
    private void scheduleFlush() {
        // An empty buffer means no timer is pending. For example, the first record after a flush
        // posts a flush 60 * 1000 = 60000 ms later.
        if (buffer.size() == 0) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    flush(true);
                }
            }, flushIntervalSeconds * 1000);
        }
    }

    /**
     * Flushes the logs to file if the buffer has reached maxBufferSize.
     */
    private void flushIfFull() {
        // Fires exactly when the size equals the limit.
        if (buffer.size() == maxBufferSize) {
            flush(true);
        }
    }

    private void enqueue(LogRecord logRecord) {
        try {
            // If adding fails, the error is reported to logcat and the record is dropped.
            buffer.add(logRecord);
        } catch (Exception e) {
            android.util.Log.e(StringCodec.decode("").intern(), StringCodec.decode("").intern()+ e.getMessage());
        }
    }

    /**
     * With async false the whole write happens on the calling thread before this returns.
     */
    @Override
    public void flush(boolean async) {
        final Runnable flushRunnable = new Runnable() {
            @Override public void run() {
                List<LogRecord> workBuffer = null;
                synchronized (buffer) {
                    // Clear out any scheduled flush tasks
                    handler.removeCallbacksAndMessages(null);
                    // Copying and clearing under the lock lets the file I/O below run without the
                    // lock, so new records can be buffered meanwhile.
                    workBuffer = new ArrayList<LogRecord>(buffer);
                    buffer.clear();
                }
                try {
                    // Errors from opening or writing are caught here; the batch has already left
                    // the buffer and is not retried.
                    writer.openLogFile(logDirectory);
                    for (LogRecord logRecord : workBuffer) {
                        writer.writeRecord(logRecord.line, logRecord.tag, logRecord.message);
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        // Closing in finally releases the file even when a write throws.
                        writer.close();
                    } catch (Exception e) {
                    }
                }
            }
        };
        // If the async parameter is true and an executor exists, post the flush work
        // to the background executor. Otherwise, run it in the current thread.
        if (async && executor != null) {
            executor.execute(flushRunnable);
        } else {
            flushRunnable.run();
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }
}
