/*
 * Extends the record store with a two-level counter map and an upload step.
 */
package com.xiaomi.a.c;

import com.xiaomi.a.a.BaseRecord;

import java.util.HashMap;

public interface CounterStore extends RecordStore {
    void setCounterMap(HashMap<String, HashMap<String, BaseRecord>> counterMap);

    void upload();
}
