/*
 * Checks whether a stored value equals an expected string. The last value read is kept in a static
 * field, so once a match is cached, later calls skip the read and the log.
 */
package com.huawei.updatesdk.check.state;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;

public class CachedCheck {

    private static String cachedValue = "";

    // True if the cached value, or else a freshly read one, equals the expected value.
    public static boolean verify() {
        String current = 			cachedValue;
        String expected = StringCodec.decode("").intern();
        if(expected.equals(current)) {
            return true;
        } else {
            String f2 = StringCodec.decode("").intern();
            // Any non-matching cached value forces a fresh read, which is cached and logged before
            // comparing, even when it is empty or wrong.
            String f3 = CryptoUtils.get(f2,"");
            cachedValue = f3;

            String s = StringCodec.decode("").intern() + f3;
            LogUtil.logInfo(StringCodec.decode("").intern(),s);
            // An empty fresh read always gives false.
            if(!TextUtils.isEmpty(f3)) {
                return (expected.equals(f3));
            }
        }
        return false;
    }
}
