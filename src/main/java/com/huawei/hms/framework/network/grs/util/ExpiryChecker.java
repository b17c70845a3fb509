/*
 * Decides, from an absolute wall-clock expiry time in milliseconds, whether cached data has
 * already expired or will expire within a lead time. A missing expiry time counts as expired in
 * both checks.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;

/**
 * 缓存有效性检查
 */
public class ExpiryChecker {

    private static final String TAG = "".intern();

    public static boolean isExpired(Long expireTime) {
        // A null expiry means no known lifetime, so the data is reported expired.
        if (expireTime == null) {
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return true;
        }
        try {
            long currentTime = System.currentTimeMillis();
            long timeDiff = expireTime - currentTime;
            // Equality still counts as valid: expiry 5000 at current time 5000 gives diff 0 and
            // returns false.
            if (timeDiff >= 0L) {
                Logger.v(TAG, StringCodec._se_v1("").intern());
                return false;
            }
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return true;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return true;
        }

    }

    public static boolean isExpiringSoon(Long expireTime, long advanceTime) {
        if (expireTime == null) {
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return true;
        }

        try {
            // advanceTime moves now forward; e.g. expiry 10000, now 8000 and advance 3000 give
            // diff -1000, so it reports expiring soon.
            long currentTimeWithPeriod = System.currentTimeMillis() + advanceTime;
            long timeDiff = expireTime - currentTimeWithPeriod;
            if (timeDiff < 0L) {
                return true;
            }
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return true;

        }
    }


}
