package com.xiaomi.a.c;

import com.xiaomi.a.a.d;

public interface f {
    void a(d record);

    void b();
}
