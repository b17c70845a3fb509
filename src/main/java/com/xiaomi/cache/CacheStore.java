/*
 * Bridges the event-store calls onto four readable-named methods: add goes to addItem, setEventMap
 * to setItemMap, flush to flushItems and upload to processCacheFiles. An implementer writes only
 * those four, and callers holding an EventStore or RecordStore reach them through these defaults.
 */
package com.xiaomi.cache;

import com.xiaomi.a.a.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** The event store of the report manager, under readable names. */
public interface CacheStore extends com.xiaomi.a.c.EventStore {
    void processCacheFiles();

    void addItem(BaseRecord item);

    void setItemMap(HashMap<String, ArrayList<BaseRecord>> itemMap);

    void flushItems();

    @Override
    default void add(BaseRecord record) {
        addItem(record);
    }

    @Override
    default void setEventMap(HashMap<String, ArrayList<BaseRecord>> eventMap) {
        setItemMap(eventMap);
    }

    @Override
    default void flush() {
        flushItems();
    }

    @Override
    default void upload() {
        processCacheFiles();
    }
}
