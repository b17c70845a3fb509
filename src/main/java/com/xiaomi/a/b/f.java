package com.xiaomi.a.b;

final class f implements Runnable {
    private final e a;

    f(e owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        b.b(this.a.a);
    }
}
