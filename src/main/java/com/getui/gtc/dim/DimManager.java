package com.getui.gtc.dim;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceIdProvider;
import com.getui.gtc.dim.device2.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Device info by key ({@code oaid}, {@code networkType}, {@code networkActive}), cached. A value
 * is read again once older than its {@code expire} policy (ms, 0 by default); when a new read
 * gives nothing, a request may fall back on the old value.
 */
public final class DimManager {

    private static final String EXPIRE = "expire";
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
        Map<String, String> policy = policies.get(EXPIRE);
        try {
            return policy == null || !policy.containsKey(key) ? 0 : Long.parseLong(policy.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object read(String key, Context context) {
        if ("oaid".equals(key)) {
            DeviceIdProvider.appContext = context;
            DeviceIdProvider.initialized = true;
            return DeviceIdProvider.getId();
        }
        if ("networkType".equals(key)) {
            return DeviceUtils.isWifiNetwork(context) ? "wifi"
                    : DeviceUtils.isMobileNetwork(context) ? "mobile" : null;
        }
        if ("networkActive".equals(key)) {
            return String.valueOf(DeviceUtils.isNetworkActive(context));
        }
        return null;
    }
}
