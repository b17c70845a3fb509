/*
 * Runs in the background to look up the update server address through a content provider at the
 * given URI, reading one column of the first row. On a hit it stores the address in
 * UpdateSettings, and also in GrsCache under the cache key along with the current time, which
 * ExpireUtils later checks. An empty URI, a null cursor or an empty cursor gives null.
 */
package com.huawei.updatesdk.grs;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.cache.GrsCache;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

public class GrsUrlQueryTask extends AsyncTask<Void, Void, String> {

    private String uri;

    private String cacheKey;

    public GrsUrlQueryTask(String uri, String cacheKey) {
        this.uri = uri;
        this.cacheKey = cacheKey;
    }

    @Override
    public String doInBackground(Void... voidArr) {
        // The tags are taken once, up front, so every branch and every close failure logs under
        // the same tags.
        String logExceptionTag = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        String url = null;
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri parse = Uri.parse(uri);
        try {
            // The query has no projection, selection or sort order, and only the first row is
            // read.
            cursor = AppContext.getInstance().getContext().getContentResolver().query(parse, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    url = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    UpdateSettings.getInstance().setGrsUrl(url);
                    // Stamped with the current time, so ExpireUtils counts its one-day lifetime
                    // from this lookup.
                    GrsCache.getInstance().putTimestamp(cacheKey, System.currentTimeMillis());
                    GrsCache.getInstance().putUrl(cacheKey, url);
                } else {
                    com.huawei.updatesdk.a.a.UpdateLog.error(logTag, StringDecoder._se_v1("").intern());
                }
            } else {
                com.huawei.updatesdk.a.a.UpdateLog.error(logTag, StringDecoder._se_v1("").intern());
            }
            // The cursor is closed on every path: here after a normal run, in the Exception branch
            // after the error is logged, and in the Throwable branch before rethrowing. A failure
            // to close is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    com.huawei.updatesdk.a.a.c.a.a.TaskLog.warn(logTag, logExceptionTag);
                }
            }
        } catch (Exception e2) {
            com.huawei.updatesdk.a.a.UpdateLog.error(logTag, StringDecoder._se_v1("").intern() + e2.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    com.huawei.updatesdk.a.a.c.a.a.TaskLog.warn(logTag, logExceptionTag);
                }
            }
        } catch (Throwable e4) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e5) {
                    com.huawei.updatesdk.a.a.c.a.a.TaskLog.warn(logTag, logExceptionTag);
                }
            }
            throw e4;
        }
        return url;
    }
}
