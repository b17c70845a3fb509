package com.igexin.b.a.log;

public final class a_2 {
    private a_2() {
    }

    public static void a(String format, Object... args) {
        PushLog.log(format, args);
    }
}
