/*
 * Reads a JSON asset once and keeps the resulting QueryConfig in a static field for later calls.
 * loadConfig is synchronized, so concurrent first calls parse the asset only once. Each caller
 * then gets the same instance.
 */
package com.huawei.hms.framework.network.grs.response.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.QueryConfig;
import com.huawei.hms.framework.network.grs.util.AssetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsConfigLoader {
    private static final String logTag;
    private static QueryConfig cachedConfig;

    // A parse error keeps whatever was already set on the cached config.
    public static synchronized QueryConfig loadConfig(Context ctx) {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String fileContent = AssetUtils.readAssetFile(StringCodec._se_v1("")
                .intern(), ctx);
        // A missing or empty asset returns null without caching anything, so the next call tries
        // the read again.
        if (TextUtils.isEmpty(fileContent)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            JSONObject queryConfig = jsonObject.getJSONObject(StringCodec._se_v1("").intern());
            JSONArray maasList = queryConfig.getJSONArray(StringCodec._se_v1("").intern());
            List<String> maasStrList = null;
            // An empty array leaves the URL list null rather than an empty list.
            if (maasList != null && maasList.length() > 0) {
                maasStrList = new ArrayList<String>();
                for (int i = 0; i < maasList.length(); ++i) {
                    // Each element goes in through toString, so a numeric entry becomes its text.
                    maasStrList.add(maasList.get(i)
                            .toString());
                }
            }
            // The config is cached before the remaining fields are read. A later JSONException
            // therefore still leaves this instance in place, and later calls return it without
            // re-reading.
            cachedConfig = new QueryConfig();
            cachedConfig.setGrsUrls(maasStrList);
            String RoutePolicy = queryConfig.getString(StringCodec._se_v1("").intern());
            cachedConfig.setAppPathFormat(RoutePolicy);
            String requestConfigUri = queryConfig.getString(StringCodec._se_v1("").intern());
            cachedConfig.setPlainPath(requestConfigUri);
            // org.json's getInt also accepts a numeric string, so "30" yields 30.
            int keepTime = queryConfig.getInt(StringCodec._se_v1("").intern());
            cachedConfig.setTimeoutSeconds(keepTime);
        } catch (JSONException e) {
            // The exception is only logged. If it came before the config was created, the method
            // returns null and a later call retries.
            Logger.w(logTag, StringCodec._se_v1("").intern(), e);
        }
        return cachedConfig;
    }
    static {
        logTag = "";
    }
}
