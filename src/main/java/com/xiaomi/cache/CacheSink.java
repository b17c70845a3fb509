package com.xiaomi.cache;

import com.xiaomi.a.a.d;

import java.util.HashMap;

/** The perf-counter store of the report manager, under readable names. */
public interface CacheSink extends com.xiaomi.a.c.b {
    void uploadFiles();

    void addEntry(d counter);

    void setCacheMap(HashMap<String, HashMap<String, d>> cacheMap);

    void flushToFile();

    @Override
    default void a(d record) {
        addEntry(record);
    }

    @Override
    default void a(HashMap<String, HashMap<String, d>> counterMap) {
        setCacheMap(counterMap);
    }

    @Override
    default void b() {
        flushToFile();
    }

    @Override
    default void c() {
        uploadFiles();
    }
}
