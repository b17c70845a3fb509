/*
 * Keeps one JSON entry per app id in the private "gtc_dyc" preferences, holding the save time and
 * the config map. getConfig returns the saved map, starting a background fetch when the entry is
 * missing or stale; a fetched or given config goes through saveAppConfig, which stores it and then
 * passes it to ConfigDispatcher's listeners.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ConfigFetcher2;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.log.DycLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Dynamic configs by app id, kept in shared preferences as {"time": saved at, "config": {...}}.
 */
public final class DycManager {

    private static final DycManager INSTANCE = new DycManager();

    public static DycManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opened on each call from the provider's context.
     */
    private static SharedPreferences preferences() {
        return GtcProvider.context().getSharedPreferences("gtc_dyc", Context.MODE_PRIVATE);
    }

    /**
     * Every preference key is taken as an app id, so the result has one map per stored entry.
     */
    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (String appId : preferences().getAll().keySet()) {
            all.put(appId, getAppConfig(appId));
        }
        return all;
    }

    /**
     * The saved config; when it is missing or older than the config's cache duration, it is
     * fetched from the endpoint in the background (decrypted with the app secret) and saved. The
     * config's own listener is registered with the dispatcher.
     */
    public Map<String, String> getConfig(final SdkConfig sdkConfig) {
        // The listener is registered before the stale check, so it hears the result of the fetch
        // started below.
        ConfigDispatcher.getInstance().registerListener(sdkConfig.getListener());
        final String appId = sdkConfig.getAppId();
        JSONObject saved = read(appId);
        // A missing "time" reads as 0, so such an entry counts as stale; for example, a cache
        // duration of 3600000 with the entry saved at T and now T+4000000 gives 4000000 > 3600000,
        // so a fetch starts.
        if (saved == null || System.currentTimeMillis() - saved.optLong("time") > sdkConfig.getCacheDuration()) {
            ConfigFetcher2.fetch(sdkConfig.getEndpoint(), sdkConfig.getAppSecret(), new ConfigFetcher2.ResultListener() {
                @Override
                public void onResult(String conf) {
                    try {
                        // Every member of the fetched JSON becomes a string in the map; text that
                        // is not a JSON object is logged and nothing is saved.
                        saveAppConfig(appId, toMap(new JSONObject(conf)));
                    } catch (Exception e) {
                        DycLogger.logWarning(e);
                    }
                }
            });
        }
        // Returns the old map at once, even when a fetch was just started; null only when nothing
        // was saved.
        return saved == null ? null : toMap(saved.optJSONObject("config"));
    }

    public Map<String, String> getAppConfig(String appId) {
        JSONObject saved = read(appId);
        return saved == null ? null : toMap(saved.optJSONObject("config"));
    }

    public void saveAppConfig(String appId, Map<String, String> config) {
        try {
            JSONObject saved = new JSONObject()
                    .put("time", System.currentTimeMillis())
                    .put("config", new JSONObject(config));
            // apply writes to disk in the background.
            preferences().edit().putString(appId, saved.toString()).apply();
        } catch (Exception e) {
            // On failure nothing is dispatched.
            DycLogger.logException(e);
            return;
        }
        // Listeners run only after the save succeeded.
        ConfigDispatcher.getInstance().dispatch(appId, config);
    }

    private static JSONObject read(String appId) {
        try {
            String saved = preferences().getString(appId, null);
            // Unreadable JSON is logged and treated like a missing entry.
            return saved == null ? null : new JSONObject(saved);
        } catch (Exception e) {
            DycLogger.logWarning(e);
            return null;
        }
    }

    /**
     * A null object gives an empty map; each value is turned to text by optString.
     */
    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
