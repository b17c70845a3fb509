package com.xiaomi.a.c;

import com.xiaomi.a.a.d;

import java.util.ArrayList;
import java.util.HashMap;

public interface a extends f {
    void a(HashMap<String, ArrayList<d>> eventMap);

    void c();
}
