/*
 * Builds one detailed text line per log call and hands it to a wrapped destination. The
 * constructor resolves the current process name once. Each log call then writes the time, process
 * id, that name and a level label, finds the calling class and method on the thread's stack, and
 * appends the message as reworked by formatMessage. formatMessage adds an exception trace or, when
 * there is none, the caller's class and line. It also pretty-prints text that parses as a JSON
 * object or array. Both stack lookups read the frame at stackDepth, so how deeply this formatter's
 * own methods nest decides which frame is reported.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.DestinationUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详细日志格式化
 * 输出时间、进程号、进程名、级别、tag及调用方法、消息
 */
public final class DetailLogFormatter implements ILogFormatter {
    /**
     * Pattern for the timestamp that opens every line; this one instance is reused by every log
     * call rather than built per call.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringCodec._se_v1("").intern(), Locale.getDefault());
    /**
     * tag
     */
    public String tag = "";

    /**
     * Set once by the constructor; keeps getProcessName's fallback value when the lookup fails.
     */
    private String processName = "";
    private ILogDestination destination;

    /**
     * 回溯深度
     */
    public int stackDepth = 8;

    /**
     * The process lookup goes through the application context, and its result is kept for the
     * whole life of the formatter.
     */
    public DetailLogFormatter(Context context, ILogDestination destination) {
        this.destination = DestinationUtils.wrap(destination);
        this.processName = getProcessName(context.getApplicationContext());
    }

    @Override
    public final void log(int level, String tag, String msg, Throwable tr) {
        StringBuilder logDetail = new StringBuilder();
        logDetail.append(dateFormat.format(new Date())).append(StringCodec._se_v1("").intern()).append(Process.myPid());
        logDetail.append(StringCodec._se_v1("").intern()).append(processName).append(StringCodec._se_v1("").intern());
        // Levels 1 to 5 each get their own label; any other value, including 0 or a negative
        // number, takes the default branch's label.
        switch (level) {
            case 1:
                logDetail.append(StringCodec._se_v1("").intern());
                break;
            case 2:
                logDetail.append(StringCodec._se_v1("").intern());
                break;
            case 3:
                logDetail.append(StringCodec._se_v1("").intern());
                break;
            case 4:
                logDetail.append(StringCodec._se_v1("").intern());
                break;
            case 5:
                logDetail.append(StringCodec._se_v1("").intern());
                break;
            default:
                logDetail.append(StringCodec._se_v1("").intern());
                break;
        }
        logDetail.append(StringCodec._se_v1("").intern());
        // Looked up here, directly inside log, so the same stack index lands one frame shallower
        // than the line lookup made later from formatMessage.
        String callerMethodTag = getCallerMethodTag();
        // A null or empty argument tag falls back to the public tag field; if both are empty, only
        // the caller method part is written.
        String curTag = TextUtils.isEmpty(tag) ? this.tag : tag;
        logDetail.append(!TextUtils.isEmpty(curTag) ? curTag + StringCodec._se_v1("").intern() + callerMethodTag : callerMethodTag);
        logDetail.append(StringCodec._se_v1("").intern());
        logDetail.append(formatMessage(msg, tr));
        String fullLog = logDetail.toString();
        // The closing suffix is added only when it is missing, so a line that already ends with it
        // is not doubled.
        fullLog = fullLog.endsWith(StringCodec._se_v1("").intern()) ? fullLog : fullLog + StringCodec._se_v1("").intern();
        // The destination receives the raw tag argument, while the merged tag travels inside
        // fullLog.
        destination.log(level, tag, fullLog);
    }

    /**
     * 返回当前进程名
     *
     * @param context ctx
     * @return processName
     */
    private static String getProcessName(Context context) {
        String processName = StringCodec._se_v1("").intern();
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(StringCodec._se_v1("").intern());
            // If this list is null, the for-each throws, the catch below swallows it, and the
            // default name is returned.
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo i : l) {
                if (i.pid == pid) {
                    processName = i.processName;
                    break;
                }

            }
        } catch (Throwable e) {
        }
        return processName;
    }

    /**
     * 格式化输出并追加相关信息
     *
     * @param msg log文本信息
     * @param tr  异常
     * @return msg
     */
    private String formatMessage(String msg, Throwable tr) {
        // With both text and an exception, the trace follows the message after a separator; with
        // msg null and an exception, this line does nothing and the next one uses the trace alone.
        msg = (tr != null && msg != null) ? msg + StringCodec._se_v1("").intern() + getStackTraceString(tr) : msg;
        msg = (tr != null && msg == null) ? getStackTraceString(tr) : msg;
        // Null or empty text with no exception becomes a fixed placeholder, so trim and the JSON
        // checks never see null.
        msg = TextUtils.isEmpty(msg) ? StringCodec._se_v1("").intern() : msg;
        // Trimming first means surrounding whitespace cannot block the delimiter checks.
        msg = msg.trim();
        // 尝试按照JSON格式化输出
        if (msg.startsWith(StringCodec._se_v1("").intern()) && msg.endsWith(StringCodec._se_v1("").intern())) {
            try {
                // Indents by 2 spaces; on a parse failure the catch keeps the trimmed text
                // unchanged.
                msg = new JSONObject(msg).toString(2);
            } catch (Throwable e) {
            }
        }
        // 尝试按照JSON Array格式化输出
        if (msg.startsWith(StringCodec._se_v1("").intern()) && msg.endsWith(StringCodec._se_v1("").intern())) {
            // Runs even after a successful object step; a failed array parse leaves msg as it was.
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
            // Auto-flush is off, so the explicit flush is what moves the printed trace into the
            // buffer before it is read.
            PrintWriter pw = new PrintWriter(buffer, false);
            throwable.printStackTrace(pw);
            pw.flush();
            // Bytes are decoded with the platform default charset.
            stackTraceString = buffer.toString();
        }
        return stackTraceString;
    }

    private String getCallerLineTag() {
        try {
            // The index counts from the top of the thread's stack; a stackDepth past the end
            // throws, and the tag becomes an empty string.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
            // Keeps only the class name after its last separator, then adds a suffix and the line
            // number.
            return String.format(StringCodec._se_v1("").intern(),
                    caller.getClassName().substring(caller.getClassName().lastIndexOf(StringCodec._se_v1("").intern()) + 1) + StringCodec._se_v1("").intern(), caller.getLineNumber());
        } catch (Throwable e) {
            return "";
        }
    }

    private String getCallerMethodTag() {
        try {
            // Uses the same stackDepth as getCallerLineTag, although this method is called
            // straight from log.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
            return String.format(StringCodec._se_v1("").intern(),
                    caller.getClassName().substring(caller.getClassName().lastIndexOf(StringCodec._se_v1("").intern()) + 1), caller.getMethodName());
        } catch (Throwable e) {
        }
        return "";
    }

}
