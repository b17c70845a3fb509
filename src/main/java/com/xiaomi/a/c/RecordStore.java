/*
 * Base contract of the report stores: add one record at a time, and flush.
 */
package com.xiaomi.a.c;

import com.xiaomi.a.a.BaseRecord;

public interface RecordStore {
    void add(BaseRecord record);

    void flush();
}
