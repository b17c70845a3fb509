/*
 * Writes each line to Android logcat and then passes init and println on to an optional next
 * printer, so printers can be chained.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

/**
 * Logcat日志打印器
 */
public class LogcatPrinter implements LogPrinter {
    public LogPrinter next;

    @Override
    public void init(Context context, String path) {
        if (next != null) {
            next.init(context,path);
        }
    }

    @Override
    public void println(String s, int priority, String header, String content) {
        // The logcat tag is a fixed prefix joined to header; the preformatted line s is not
        // printed here and only goes on to the next printer.
        Log.println(priority,StringCodec._se_v1("").intern()+header,content);
        if (next != null) {
            next.println(s, priority, header, content);
        }
    }
}
