package com.huawei.hms.framework.network.grs.params;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that go with a POST query, such as its body.
 */
public class RequestOptions {
    private final Map<String, String> values = new ConcurrentHashMap<>(16);

    public String getString(String key, String defValue) {
        String value = values.get(key);
        return value == null ? defValue : value;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
