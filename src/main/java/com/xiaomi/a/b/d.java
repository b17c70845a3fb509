package com.xiaomi.a.b;

final class d implements Runnable {
    private final b a;
    private final com.xiaomi.a.a.c b_2;

    d(b manager, com.xiaomi.a.a.c counter) {
        this.a = manager;
        this.b_2 = counter;
    }

    @Override
    public final void run() {
        b.a(this.a, this.b_2);
    }
}
