package com.xiaomi.a.b;

final class c implements Runnable {
    private final b a;
    private final com.xiaomi.a.a.b b_2;

    c(b manager, com.xiaomi.a.a.b record) {
        this.a = manager;
        this.b_2 = record;
    }

    @Override
    public final void run() {
        b.a(this.a, this.b_2);
    }
}
