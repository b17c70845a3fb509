/*
 * Turns GrsResponse results into ordered key/value maps for analytics and submits report jobs.
 * buildReportMap records either exception details or HTTP status and error code under the same two
 * keys. It then adds the host, cache expiry, store time and request time. report hands a list of
 * responses to a ReportTask on the analytics executor, so reporting runs off the caller's thread.
 */
package com.huawei.hms.framework.network.grs.response;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class RequestReportHelper {
    public static LinkedHashMap getReportMap(GrsResponse grsResponse) {
        return buildReportMap(grsResponse);
    }

    public static void report(ArrayList<GrsResponse> responseList, long queryNetworkTimestamp, JSONArray grsParasKey, Context appConfig) {
        // Nothing is submitted for a null context, a null or empty list, or when reporting is
        // disabled for this context.
        if (appConfig == null || responseList == null || responseList.size() <= 0 || !HianalyticsHelper.getInstance().isEnableReportNoSeed(appConfig)) {
            return;
        }
        HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(queryNetworkTimestamp, appConfig, responseList, grsParasKey));
    }

    private static LinkedHashMap<String, String> buildReportMap(GrsResponse grsResponse) {
        LinkedHashMapPack pack = new LinkedHashMapPack();
        Exception grsException = grsResponse.getException();
        String message = StringCodec.decode("").intern();
        String code = StringCodec.decode("").intern();
        // With an exception, the code key holds a code derived from the exception and the message
        // key holds its simple class name. A third key holds the anonymized exception message.
        if (grsException != null) {
            pack.put(code, ExceptionCode.getErrorCodeFromException(grsException));
            pack.put(message, grsException.getClass().getSimpleName());
            String anonymousMsg = StringUtils.anonymizeMessage(grsException.getMessage());
            pack.put(StringCodec.decode("").intern(), anonymousMsg);
        } else {
            // Without an exception, the same two keys hold the HTTP status and the response error
            // code.
            pack.put(code, grsResponse.getHttpStatus());
            pack.put(message, grsResponse.getErrorCode());
        }
        String realDomain = StringCodec.decode("").intern();
        try {
            // The host is added only when the URL parses. A malformed URL is logged and the host
            // key is left out, while the remaining fields are still added.
            URL url = new URL(grsResponse.getUrl());
            pack.put(realDomain, url.getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringCodec.decode("").intern(), StringCodec.decode("").intern(), e);
        }
        long cacheExpire = grsResponse.getExpire();
        pack.put(StringCodec.decode("").intern(), cacheExpire);
        long storeTime = grsResponse.getStoreTime();
        pack.put(StringCodec.decode("").intern(), storeTime);
        pack.put("", grsResponse.getRequestTime());
        return pack.getAll();
    }
}
