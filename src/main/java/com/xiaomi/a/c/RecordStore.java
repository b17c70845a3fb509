package com.xiaomi.a.c;

import com.xiaomi.a.a.BaseRecord;

public interface RecordStore {
    void a(BaseRecord record);

    void b();
}
