/*
 * Writes one info log line with the API name and the numeric error code when a push API call ends.
 * The context argument is not read.
 */
package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.log.HMSLog;

/**
 * Records the end of a push API call.
 */
public class PushBiUtil {
    private static final String TAG = "PushBiUtil";

    public static void reportExit(Context context, String apiName, ResponseErrorCode errorCode) {
        // errorCode must not be null, since getErrorCode is called on it.
        HMSLog.i(TAG, apiName + " exit " + errorCode.getErrorCode());
    }
}
