/*
 * Buffers log lines in memory while enabled and registers itself with the shared flusher, which
 * reads the size, interval and last-flush fields to decide when to write the buffer to the file
 * named by formatPath.
 */
package com.igexin.base.filelog;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringCodec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogFile implements Logger2 {

    private final Pattern datePattern = Pattern.compile(StringCodec._se_v1("").intern());

    private final AtomicBoolean enabled = new AtomicBoolean(true);

    public final List<String> buffer = new CopyOnWriteArrayList<>();

    public String pathTemplate;

    public String secret;

    public int maxBufferSize = 10;

    public long flushIntervalMillis = 30000;

    public long lastFlushTime = SystemClock.elapsedRealtime();

    /**
     * Creating any instance starts the flusher singleton's timer on first use; the contains check
     * keeps an instance from being registered twice.
     */
    public LogFile() {
        LogFlusher logFlusher = LogFlusher.getInstance();
        if (!(logFlusher.pendingLogs.contains(this))) {
            logFlusher.pendingLogs.add(this);
        }
    }

    /**
     * Group 2 of the first pattern match becomes a SimpleDateFormat pattern whose current-date
     * text replaces the first match; on any error the template comes back unchanged.
     */
    public final String formatPath(String path) {
        try {
            final Matcher matcher = datePattern.matcher(path);
            if (matcher.find()) {
                path = path.replaceFirst(StringCodec._se_v1("").intern(), new SimpleDateFormat(matcher.group(2)).format(new Date()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public final void enableLog(boolean enable) {
        enabled.set(enable);
    }

    @Override
    public final boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public final void log(String message) {
        if (isEnabled()) {
            buffer.add(message);
        }
    }
}
