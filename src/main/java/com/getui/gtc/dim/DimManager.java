package com.getui.gtc.dim;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceIdProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Device info by key, cached: the OAID, under the hidden key that the callers pass. A value is read
 * again once older than its expiry policy (hidden name; ms, 0 by default); when a new read gives
 * nothing, a request may fall back on the old value.
 */
public final class DimManager {

    private static final DimManager INSTANCE = new DimManager();

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Long> readTimes = new HashMap<>();
    private final Map<String, Map<String, String>> policies = new HashMap<>();

    public static DimManager getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(DimRequest request) {
        String key = request.getKey();
        long now = System.currentTimeMillis();
        Object cached = values.get(key);
        if (cached != null && now - readTimes.get(key) < expireMillis(key)) {
            return cached;
        }
        Object value = read(key, GtcProvider.context());
        if (value != null) {
            values.put(key, value);
            readTimes.put(key, now);
            return value;
        }
        return request.isUseExpiredCacheForReserve() ? cached : null;
    }

    public synchronized void set(String policyName, String key, String value) {
        Map<String, String> policy = policies.get(policyName);
        if (policy == null) {
            policy = new HashMap<>();
            policies.put(policyName, policy);
        }
        policy.put(key, value);
    }

    private long expireMillis(String key) {
        Map<String, String> policy = policies.get(StringCodec._se_v1("").intern());
        try {
            return policy == null || !policy.containsKey(key) ? 0 : Long.parseLong(policy.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object read(String key, Context context) {
        if (StringCodec._se_v1("").intern().equals(key)) {
            DeviceIdProvider.appContext = context;
            DeviceIdProvider.initialized = true;
            return DeviceIdProvider.getId();
        }
        return null;
    }
}
