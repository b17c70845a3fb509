/*
 * Picks a country code for a GRS request from a list of source keys. resolveCountry returns null
 * for an empty key string and maps two special key strings straight to a fixed value. It passes
 * every other string to pickCountry. pickCountry walks the keys in order, skips any not in
 * knownKeys, and returns the first matching country value from GrsBaseInfo that is set and valid,
 * or else falls back to a URL query.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.params.GrsParams;
import com.huawei.hms.framework.network.grs.response.GrsUrlQuery;

import java.util.Collections;
import java.util.Set;

/**
 * Analysis of country codes
 */
public class CountryResolver {
    /**
     * LOG tag
     */
    private static final String TAG = "";

    /**
     * Country source keys that can be resolved
     */
    public static final Set<String> knownKeys = Collections.unmodifiableSet(new DefaultKeySet(16));

    /**
     * Get country code
     *
     * @param context
     * @param grsParas
     * @param params
     * @param grsBaseInfo
     * @param needCheckRes
     * @return String
     */
    public static String resolveCountry(Context context, GrsParams grsParas, String params, GrsBaseInfo grsBaseInfo,
            boolean needCheckRes) {
        // A null or empty key string gives null, not an empty string, so callers must handle both
        // results.
        if (TextUtils.isEmpty(params)) {
            Logger.w(TAG, StringCodec._se_v1("").intern());
            return null;
        }
        String encoded = StringCodec._se_v1("");

        // Either of two special key strings returns a fixed value without reading grsBaseInfo at
        // all.
        if (encoded.intern().equals(params)
                || StringCodec._se_v1("").intern().equals(params)) {
            Logger.v(TAG, StringCodec._se_v1("").intern());
            return StringCodec._se_v1("").intern();
        }

        return pickCountry(context, grsParas, params, grsBaseInfo, needCheckRes);
    }

    /**
     * Returns an empty string when no key produces a result. grsBaseInfo must not be null, because
     * its three getters are called before any key is checked.
     */
    private static String pickCountry(Context context, GrsParams grsParas, String str, GrsBaseInfo grsBaseInfo,
            boolean needCheckRes) {
        String result = "";
        String countryCode = grsBaseInfo.getSerCountry();
        String regCountryCode = grsBaseInfo.getRegCountry();
        String issueCountryCode = grsBaseInfo.getIssueCountry();
        // Each key is trimmed before every comparison, so spaces around the separator do not stop
        // a match.
        String[] keys = str.split(StringCodec._se_v1("").intern());
        for (String key : keys) {

            // Unknown keys are skipped rather than treated as errors, so a list made only of
            // unknown keys returns the empty string.
            if (!knownKeys.contains(key.trim())) {
                continue;
            }
            boolean isSerCountryKey = StringCodec._se_v1("").intern().equals(key.trim());
            // value that marks a country code as not usable
            String invalidCountry = StringCodec._se_v1("").intern();
            // A known key whose country value is empty or equals the invalid marker does not
            // return. The loop goes on to the next key: with keys A and B, where A's value is
            // empty and B's is set, B's value is returned.
            if (isSerCountryKey && !TextUtils.isEmpty(countryCode) && !invalidCountry.equals(countryCode)) {
                Logger.i(TAG, StringCodec._se_v1("").intern() + countryCode);
                return countryCode;
            }

            if (StringCodec._se_v1("").intern().equals(key.trim()) && !TextUtils.isEmpty(regCountryCode)
                    && !invalidCountry.equals(regCountryCode)) {
                Logger.i(TAG, StringCodec._se_v1("").intern() + regCountryCode);
                return regCountryCode;
            }

            if (StringCodec._se_v1("").intern().equals(key.trim()) && !TextUtils.isEmpty(issueCountryCode)
                    && !invalidCountry.equals(issueCountryCode)) {
                Logger.i(TAG, StringCodec._se_v1("").intern() + issueCountryCode);
                return issueCountryCode;
            }

            if (StringCodec._se_v1("").intern().equals(key.trim())) {
                // This branch queries with a new, empty GrsBaseInfo instead of the caller's. It
                // ends the loop whatever the query returns, so later keys are never tried.
                result = new GrsUrlQuery(context, grsParas, new GrsBaseInfo()).queryUrl(needCheckRes);
                Logger.i(TAG, StringCodec._se_v1("").intern() + result);
                break;
            }

        }
        return result;
    }

}
