/*
 * Bridges the counter-store calls onto four readable-named methods: add goes to addEntry,
 * setCounterMap to setCacheMap, flush to flushToFile and upload to uploadFiles. An implementer
 * writes only those four, and callers holding a CounterStore or RecordStore reach them through
 * these defaults.
 */
package com.xiaomi.cache;

import com.xiaomi.a.a.BaseRecord;

import java.util.HashMap;

/** The perf-counter store of the report manager, under readable names. */
public interface CacheSink extends com.xiaomi.a.c.CounterStore {
    void uploadFiles();

    void addEntry(BaseRecord counter);

    void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> cacheMap);

    void flushToFile();

    @Override
    default void add(BaseRecord record) {
        addEntry(record);
    }

    @Override
    default void setCounterMap(HashMap<String, HashMap<String, BaseRecord>> counterMap) {
        setCacheMap(counterMap);
    }

    @Override
    default void flush() {
        flushToFile();
    }

    @Override
    default void upload() {
        uploadFiles();
    }
}
