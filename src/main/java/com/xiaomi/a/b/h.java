package com.xiaomi.a.b;

final class h implements Runnable {
    private final g a;

    h(g owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        b.e(this.a.a);
    }
}
