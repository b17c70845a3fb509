/*
 * Extends the record store with a map from key to lists of event records, plus an upload step.
 */
package com.xiaomi.a.c;

import com.xiaomi.a.a.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

public interface EventStore extends RecordStore {
    void setEventMap(HashMap<String, ArrayList<BaseRecord>> eventMap);

    void upload();
}
