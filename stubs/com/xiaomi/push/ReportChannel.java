// Stand-in for the Xiaomi push channel that carries report lines to the push server (a host): keeps what it is handed.
package com.xiaomi.push;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportChannel {
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public static void send(Context context, List<String> lines) {
        sent.addAll(lines);
    }
}
