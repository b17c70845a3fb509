/*
 * Turns log calls into a tag and message pair for a wrapped destination. log merges the argument
 * tag, or the tag field when that is empty, with the caller's class and method found at stackDepth
 * on the thread stack. formatMessage joins any exception trace, pretty-prints JSON object or array
 * text, and adds the caller's class and line when there is no exception. The merged tag goes to
 * the destination separately from the message.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.destination.DefaultDestination;
import com.getui.gtc.base.log.util.DestinationUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单日志格式化
 * 输出tag及调用方法、消息，无异常时在消息后追加调用位置
 */
public final class SimpleLogFormatter implements ILogFormatter {
    /**
     * tag
     */
    public String tag = "";

    private ILogDestination destination;

    /**
     * 回溯深度
     */
    public int stackDepth = 8;

    /**
     * Falls back to a DefaultDestination, which passes through the same wrap as any other
     * destination.
     */
    public SimpleLogFormatter() {
        this(new DefaultDestination());
    }

    public SimpleLogFormatter(ILogDestination destination) {
        this.destination = DestinationUtils.wrap(destination);
    }

    @Override
    public final void log(int level, String tag, String msg, Throwable tr) {
        String callerMethodTag = getCallerMethodTag();
        String curTag = TextUtils.isEmpty(tag) ? this.tag : tag;
        // With no usable tag, the destination gets only the caller method part, or an empty string
        // if the stack lookup failed.
        curTag = !TextUtils.isEmpty(curTag) ? curTag + StringCodec._se_v1("").intern() + callerMethodTag : callerMethodTag;
        msg = formatMessage(msg, tr);
        // The merged tag takes the place of the caller's tag argument in the destination call.
        destination.log(level, curTag, msg);
    }

    /**
     * 格式化输出并追加相关信息
     *
     * @param msg log文本信息
     * @param tr  异常
     * @return msg
     */
    private String formatMessage(String msg, Throwable tr) {
        // A null message with an exception falls through to the next line and becomes the bare
        // trace.
        msg = (tr != null && msg != null) ? msg + StringCodec._se_v1("").intern() + getStackTraceString(tr) : msg;
        msg = (tr != null && msg == null) ? getStackTraceString(tr) : msg;
        // Empty text with no exception becomes a placeholder, which keeps trim below away from
        // null.
        msg = TextUtils.isEmpty(msg) ? StringCodec._se_v1("").intern() : msg;
        msg = msg.trim();
        // 尝试按照JSON格式化输出
        if (msg.startsWith(StringCodec._se_v1("").intern()) && msg.endsWith(StringCodec._se_v1("").intern())) {
            try {
                // A parse failure leaves the trimmed text as it was.
                msg = new JSONObject(msg).toString(2);
            } catch (Throwable e) {
            }
        }
        // 尝试按照JSON Array格式化输出
        if (msg.startsWith(StringCodec._se_v1("").intern()) && msg.endsWith(StringCodec._se_v1("").intern())) {
            try {
                msg = new JSONArray(msg).toString(2);
            } catch (Throwable e) {
            }
        }
        String callerLinePart = getCallerLineTag();
        // 异常信息已经自带了文件和行数，不需要额外输出
        msg = (tr == null) ? msg + StringCodec._se_v1("").intern() + callerLinePart : msg;
        return msg;
    }

    /**
     * 获取堆栈打印文本
     *
     * @param throwable 异常
     * @return 可打印文本
     */
    private static String getStackTraceString(Throwable throwable) {
        String stackTraceString;
        if (throwable == null) {
            stackTraceString = "";
        } else {
            Throwable t;
            for (t = throwable; t != null; t = t.getCause()) {
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // With auto-flush off, the flush below is needed before the buffer is read.
            PrintWriter pw = new PrintWriter(buffer, false);
            throwable.printStackTrace(pw);
            pw.flush();
            stackTraceString = buffer.toString();
        }
        return stackTraceString;
    }

    private String getCallerLineTag() {
        try {
            // Called from formatMessage, one call deeper than getCallerMethodTag, yet reads the
            // same index; an out-of-range index returns an empty string.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
            return String.format(StringCodec._se_v1("").intern(),
                    caller.getClassName().substring(caller.getClassName().lastIndexOf(StringCodec._se_v1("").intern()) + 1) + StringCodec._se_v1("").intern(), caller.getLineNumber());
        } catch (Throwable e) {
            return "";
        }
    }

    private String getCallerMethodTag() {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
            return String.format(StringCodec._se_v1("").intern(),
                    caller.getClassName().substring(caller.getClassName().lastIndexOf(StringCodec._se_v1("").intern()) + 1), caller.getMethodName());
        } catch (Throwable e) {
        }
        return "";
    }
}
