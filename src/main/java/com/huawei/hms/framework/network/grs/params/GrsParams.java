package com.huawei.hms.framework.network.grs.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;
import com.huawei.hms.framework.network.grs.response.GrsRequestManager;
import com.huawei.hms.framework.network.grs.response.GrsResponse;
import com.huawei.hms.framework.network.grs.util.ExpiryChecker;

/**
 * The state of the queries for one base info: the stored server answer and its expiry, and the request manager.
 */
public class GrsParams {
    private static final String TAG = "GrsParams";

    private static final String STORE_NAME = "grs_cache";

    private static final String EXPIRE_SUFFIX = ".expire";

    private final SharedPreferences store;

    private final String key;

    private final GrsRequestManager requestManager = new GrsRequestManager();

    public GrsParams(Context context, String key) {
        this.store = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        this.key = key;
        requestManager.setListener(this);
    }

    /**
     * The store of answers and expiry times.
     */
    public SharedPreferences getStore() {
        return store;
    }

    public GrsRequestManager getRequestManager() {
        return requestManager;
    }

    /**
     * Options for a POST query; null, so queries are GETs that carry the base info in their query string.
     */
    public RequestOptions getRequestOptions() {
        return null;
    }

    /**
     * @return the stored answer while it has not expired, else null
     */
    public String getCachedContent() {
        String expire = store.getString(key + EXPIRE_SUFFIX, "");
        if (TextUtils.isEmpty(expire) || ExpiryChecker.isExpired(Long.parseLong(expire))) {
            return null;
        }
        return store.getString(key, null);
    }

    /**
     * Stores the content of a successful answer with its expiry time.
     */
    public void handleResponse(GrsBaseInfo baseInfo, GrsResponse response, Context context, GrsServiceReport report) {
        if (!response.isSuccess() || TextUtils.isEmpty(response.getContent())) {
            Logger.i(TAG, "answer without content from %s", response.getUrl());
            return;
        }
        store.edit().putString(key, response.getContent())
                .putString(key + EXPIRE_SUFFIX, response.getExpireDate()).apply();
        Logger.i(TAG, "answer stored for %s", report.getServices());
    }
}
