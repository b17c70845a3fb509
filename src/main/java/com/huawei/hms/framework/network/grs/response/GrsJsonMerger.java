/*
 * Merges two JSON texts that each hold one string array under a shared key, giving one JSON object
 * whose array is the set union of both. If the two texts are identical, the first comes back
 * unchanged. mergeJson makes that identity check, and mergeJsonArrays does the parsing,
 * deduplication and rebuilding.
 */
package com.huawei.hms.framework.network.grs.response;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsJsonMerger {
    public static String mergeJson(String oldStr, String newStr)
            throws JSONException {
        // Equal texts return without being parsed, so even empty or malformed input comes back as
        // given.
        return oldStr.equals(newStr) ? oldStr : mergeJsonArrays(oldStr, newStr);
    }

    private static String mergeJsonArrays(String oldStr, String newStr)
            throws JSONException {
        // The HashSet drops duplicates and does not keep order, so ["a","b"] merged with ["b","c"]
        // yields three elements in any order.
        Set<String> mergedSet = new HashSet<>();
        String arrayKey = StringCodec._se_v1("").intern();
        if (!TextUtils.isEmpty(oldStr)) {
            JSONObject oldJson = new JSONObject(oldStr);
            // getJSONArray throws JSONException when the key is absent, and that propagates to the
            // caller.
            JSONArray oldArray = oldJson.getJSONArray(arrayKey);
            for (int i = 0; i < oldArray.length(); i++) {
                String obj = oldArray.getString(i);
                mergedSet.add(obj);
            }
        }
        if (!TextUtils.isEmpty(newStr)) {
            JSONObject newJson = new JSONObject(newStr);
            JSONArray newArray = newJson.getJSONArray(arrayKey);
            for (int i = 0; i < newArray.length(); i++) {
                String obj = newArray.getString(i);
                mergedSet.add(obj);
            }
        }
        // When both sides are empty or both arrays are empty, the result is "" rather than an
        // object holding an empty array.
        if (mergedSet.isEmpty()) {
            return "";
        }
        JSONArray merged = new JSONArray();
        for (String ele : mergedSet) {
            merged.put(ele);
        }
        JSONObject mergedJson = new JSONObject();
        mergedJson.put(arrayKey, merged);
        return mergedJson.toString();
    }
}
