/*
 * Collects key-value pairs into one JSONObject through chained put calls and prints it with
 * toString; a put that org.json rejects is logged and skipped while the chain goes on.
 */
package com.meizu.cloud.pushsdk.common.payload;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON object; a Map value becomes a nested object.
 */
public class JsonParams {
    private final JSONObject json = new JSONObject();

    public JsonParams put(String key, Object value) {
        try {
            // Under org.json a null value removes the key instead of storing it.
            json.put(key, value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
        } catch (JSONException e) {
            DebugLogger.e("JsonParams", "put " + key + ": " + e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
