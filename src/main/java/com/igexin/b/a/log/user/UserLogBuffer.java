/*
 * Holds log lines in a StringBuffer until an IUserLoggerInterface is attached, then forwards lines
 * to it with a prefix. Each stored message is followed by a separator, and flushBuffer splits on
 * that separator to replay lines in order before clearing the buffer. log writes through once a
 * logger exists, flushing any backlog first, while buffer appends whether or not a logger is set.
 * Appends stop once the buffer would reach 5120 characters, apart from a marker entry written near
 * the cap.
 */
package com.igexin.b.a.log.user;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer implements UserLogSink {
    public static final String EMPTY = "";
    private IUserLoggerInterface userLogger;
    private final StringBuffer buffer = new StringBuffer();

    private void flushBuffer() {
        if (this.buffer.length() > 0) {
            String content = this.buffer.toString();
            String separator = StringCodec._se_v1("").intern();
            boolean contains = content.contains(separator);
            String prefix = StringCodec._se_v1("").intern();
            if (contains) {
                String[] split = this.buffer.toString().split(separator);
                for (String line : split) {
                    if (this.userLogger != null) {
                        this.userLogger.log(prefix.concat(String.valueOf(line)));
                    }
                }
            } else {
                this.userLogger.log(prefix + this.buffer.toString());
            }
            // Cleared after replay so the same lines are not delivered twice.
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (this.userLogger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void setUserLogger(IUserLoggerInterface userLogger) {
        // A null argument keeps the current logger instead of detaching it.
        if (userLogger != null) {
            this.userLogger = userLogger;
        }
    }

    @Override
    public final void log(String message) {
        if (this.userLogger != null) {
            // The backlog is flushed first so earlier lines arrive before this one.
            flushBuffer();
            this.userLogger.log(StringCodec._se_v1("").intern().concat(String.valueOf(message)));
            return;
        }
        // Buffer until a user logger is attached, capped at 5120 chars.
        int length = this.buffer.length() + message.length();
        String separator = StringCodec._se_v1("").intern();
        // The check counts the message but not the separator. From 5000 buffered chars, a 100-char
        // message (5100) is appended and a 200-char one (5200) is dropped; the marker branch then
        // applies only while the length is 4986 to 5120, so at 5000 the marker is added.
        if (length < 5120) {
            this.buffer.append(message).append(separator);
        } else if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringCodec._se_v1("").intern()).append(separator);
        }
    }

    @Override
    public final void buffer(String message) {
        // Same capped append as the buffering path of log, but used even when a logger is
        // attached, so these lines reach it only on a later flush or log call.
        int length = this.buffer.length() + message.length();
        String separator = StringCodec._se_v1("").intern();
        if (length < 5120) {
            this.buffer.append(message).append(separator);
        } else if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringCodec._se_v1("").intern()).append(separator);
        }
    }
}
