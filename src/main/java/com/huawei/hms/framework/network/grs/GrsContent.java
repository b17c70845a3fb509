package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one address out of a GRS answer, laid out as {@code {service: {key: url}}}.
 */
public class GrsContent {
    private static final String TAG = "GrsContent";

    /**
     * @return the address, or "" when the content is empty, invalid or lacks the service or key
     */
    public static String getUrl(String content, String serviceName, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            JSONObject service = new JSONObject(content).optJSONObject(serviceName);
            return service == null ? "" : service.optString(key);
        } catch (JSONException e) {
            Logger.w(TAG, "content is not JSON", e);
            return "";
        }
    }
}
