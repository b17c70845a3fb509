package com.xiaomi.a.c;

import com.xiaomi.a.a.d;

import java.util.HashMap;

public interface b extends f {
    void a(HashMap<String, HashMap<String, d>> counterMap);

    void c();
}
