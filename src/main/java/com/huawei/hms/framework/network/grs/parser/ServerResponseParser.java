/*
 * Parses GRS configuration JSON into state inherited from LocalConfigParser. The constructor loads
 * a config file named by GrsApp, or a default name when that is empty, and marks the parser ready
 * only when loadConfig returns 0. parseSimple fills model with the app name from the first app
 * entry. parseExtended rebuilds countryGroups as a list of ServiceEntry objects, each holding a
 * set of countries. Each parse method returns 0 on success and -1 on failure.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.CachedAppInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponseParser extends LocalConfigParser {
    /**
     * extendedMode is set before loadConfig runs, so it is already in place while the config is
     * loaded.
     */
    public ServerResponseParser(Context context, boolean extendedMode) {
        this.extendedMode = extendedMode;

        String configFileName = GrsApp.getInstance().getAppConfigName();
        Logger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + configFileName);
        // If loadConfig returns anything other than 0, ready keeps whatever value it already had,
        // and the constructor still finishes normally.
        if (loadConfig(TextUtils.isEmpty(configFileName) ? StringCodec._se_v1("").intern() : configFileName, context,
                true) == 0) {
            ready = true;
        }

    }

    @Override
    public int parseSimple(String json) {
        String keyServices = StringCodec._se_v1("").intern();
        JSONObject obj;
        JSONObject appItem;

        // model is replaced at the start of every call, so a failed parse leaves a new
        // CachedAppInfo, possibly with only its name set.
        model = new CachedAppInfo();

        try {
            obj = new JSONObject(json);
        } catch (JSONException js) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), js);
            return -1;
        }

        String keyAppItem = StringCodec._se_v1("").intern();
        try {
            // Only the first element of the app array is read. An empty array makes getJSONObject
            // throw, which returns -1.
            appItem = obj.getJSONArray(keyAppItem).getJSONObject(0);
        } catch (JSONException js) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), js);
            return -1;
        }

        String keyAppName = StringCodec._se_v1("").intern();
        try {
            String appName = appItem.getString(keyAppName);
            model.setName(appName);
        } catch (JSONException js) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), js);
            return -1;
        }

        String keyConfig = StringCodec._se_v1("").intern();
        JSONArray configArray;
        try {
            configArray = appItem.getJSONArray(keyConfig);
            // The config array has to exist and be non-empty, but its entries are not read here.
            if (configArray == null || configArray.length() == 0) {
                return -1;
            }

            // if Services exist, then parseServices
            if (appItem.has(keyServices)) {
                parseServices(appItem.getJSONArray(keyServices));
            }

        } catch (JSONException js) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), js);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseExtended(String json) {
        String keyServices = StringCodec._se_v1("").intern();
        String key = StringCodec._se_v1("").intern();
        String alpha2 = StringCodec._se_v1("").intern();

        // countryGroups is replaced on each call, so entries from an earlier parse never carry
        // over.
        countryGroups = new ArrayList<ServiceEntry>(16);

        try {
            JSONObject jsonObject = new JSONObject(json);
            String fallbackKey = StringCodec._se_v1("").intern();
            JSONArray jsonArray = null;

            // The primary key is preferred and the fallback key is tried only when it is absent.
            // If neither is present, an error is logged and the method returns -1.
            if (jsonObject.has(key)) {
                jsonArray = jsonObject.getJSONArray(key);
            } else if (jsonObject.has(fallbackKey)) {
                key = fallbackKey;
                jsonArray = jsonObject.getJSONArray(key);
            } else {
                Logger.e(alpha2, StringCodec._se_v1("").intern());
            }

            if (jsonArray == null) {
                return -1;
            }

            // An empty group array counts as success and leaves countryGroups empty.
            if (jsonArray.length() == 0) {
                return 0;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json2 = jsonArray.getJSONObject(i);
                ServiceEntry serviceEntry = new ServiceEntry();

                // id, name and description are required, and any missing one throws, which makes
                // the whole call return -1.
                serviceEntry.setId(json2.getString(StringCodec._se_v1("").intern()));
                serviceEntry.setName(json2.getString(StringCodec._se_v1("").intern()));
                serviceEntry.setDescription(json2.getString(StringCodec._se_v1("").intern()));

                boolean hasServices = json2.has(keyServices);
                // The alternate services key is the default and is replaced by the primary key
                // when that key is present.
                String servicesKey = StringCodec._se_v1("").intern();

                JSONArray jsonArray2 = null;
                if (hasServices) {
                    servicesKey = keyServices;
                    jsonArray2 = json2.getJSONArray(servicesKey);
                } else if (json2.has(servicesKey)) {
                    jsonArray2 = json2.getJSONArray(servicesKey);
                } else {
                    Logger.w(alpha2, StringCodec._se_v1("").intern());
                }

                Set<String> list = new HashSet<String>(16);
                // Any group without a non-empty country array fails the whole parse with -1.
                // Groups already added before it stay in countryGroups.
                if (jsonArray2 == null || jsonArray2.length() == 0) {
                    return -1;
                }

                for (int j = 0; j < jsonArray2.length(); j++) {
                    // Collecting into a HashSet drops duplicates, so a group that lists the same
                    // country twice stores it once.
                    list.add((String) jsonArray2.get(j));
                }

                serviceEntry.setCountries(list);
                countryGroups.add(serviceEntry);
            }
        } catch (JSONException e) {
            Logger.w(alpha2, StringCodec._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseFallback(String json) {
        // Fallback parsing is handed entirely to the inherited parseJsonServices, and its status
        // code is returned unchanged.
        return parseJsonServices(json);
    }
}
