package com.xiaomi.cache;

import com.xiaomi.a.a.d;

import java.util.ArrayList;
import java.util.HashMap;

/** The event store of the report manager, under readable names. */
public interface CacheStore extends com.xiaomi.a.c.a {
    void processCacheFiles();

    void addItem(d item);

    void setItemMap(HashMap<String, ArrayList<d>> itemMap);

    void flushItems();

    @Override
    default void a(d record) {
        addItem(record);
    }

    @Override
    default void a(HashMap<String, ArrayList<d>> eventMap) {
        setItemMap(eventMap);
    }

    @Override
    default void b() {
        flushItems();
    }

    @Override
    default void c() {
        processCacheFiles();
    }
}
