package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base parser for the local service configuration.
 */
public abstract class a {

    public boolean d = false;

    public Map<String, String> c_3 = new ConcurrentHashMap<>(16);

    public List<com.huawei.hms.framework.network.grs.local.model.b> b;

    public boolean e = false;

    public com.huawei.hms.framework.network.grs.local.model.a a;

    public Set<String> f_3 = new HashSet<>(16);
    /**
     * Load Config
     */
    public int a(String filePath, Context context, boolean enhance) {
        int start = a(filePath, context);
        if (start != 0) {
            if (enhance) {
                return -1;
            }
        }
        a(context);
        return 0;
    }

    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.b> list,
                                  GrsBaseInfo grsBaseInfo, String country) {
        Map<String, String> result = new ConcurrentHashMap<>(16);
        result.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        for (com.huawei.hms.framework.network.grs.local.model.b s : list) {
            if (s.a().contains(grsBaseInfo.getIssueCountry())) {
                result.put(grsBaseInfo.getIssueCountry(), s.b());
            }

            if (s.a().contains(grsBaseInfo.getRegCountry())) {
                result.put(grsBaseInfo.getRegCountry(), s.b());
            }

            if (s.a().contains(grsBaseInfo.getSerCountry())) {
                result.put(grsBaseInfo.getSerCountry(), s.b());
            }

            if (s.a().contains(country)) {
                Logger.v(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                result.put(country, s.b());
            }
        }
        return result;
    }

    private int f(String data) {
        if (TextUtils.isEmpty(data)) {
            return -1;
        }

        if (e) {
            int ret = b(data);
            if (ret != 0) {
                return ret;
            }
        }

        int ret = a(data);
        if (ret != 0) {
            return ret;
        }

        return e(data);
    }

    private int g(String data) {
        if (TextUtils.isEmpty(data)) {
            return -1;
        }

        // country groups are parsed only once
        if (e && (b == null || b.isEmpty())) {
            int ret = c(data);
            if (ret != 0) {
                return ret;
            }
        }
        return d(data);
    }

    public abstract int e(String data);

    public abstract int b(String data);

    public abstract int a(String data);

    private int a(String filePath, Context context) {
        String data = com.huawei.hms.framework.network.grs.d.c.a(filePath, context);
        int ret = f(data);
        if (ret == 0) {
            Logger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Parses every asset file whose name matches the pattern; returns 0 if any of them succeeded.
     */
    private int a(Context context) {
        String TAG = StringCodec._se_v1("").intern();
        AssetManager manager = context.getAssets();
        int result = -1;
        try {
            String[] list = manager.list("");
            if (list == null || list.length <= 0) {
                return result;
            } else {
                for (String filePath : list) {
                    if (Pattern.matches(StringCodec._se_v1("").intern(), filePath)) {
                        String data = com.huawei.hms.framework.network.grs.d.c.a(filePath, context);
                        int ret = g(data);
                        if (ret == 0) {
                            Logger.i(TAG, StringCodec._se_v1("").intern());
                            result = 0;
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.w(TAG, StringCodec._se_v1("").intern());
        }
        return result;
    }

    public com.huawei.hms.framework.network.grs.local.model.a a() {
        return a;
    }

    /**
     * Returns the value stored under the given key for the service, or null.
     */
    public String a(Context context, com.huawei.hms.framework.network.grs.a.a grsParams,
                    GrsBaseInfo grsBaseInfo, String serviceName, String serviceKey, boolean isCountyChanged) {
        Map<String, String> map = a(context, grsParams, grsBaseInfo, serviceName, isCountyChanged);
        if (map == null) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), serviceName);
            return null;
        }
        return map.get(serviceKey);
    }

    /**
     * Parse Country Group
     */
    public List<com.huawei.hms.framework.network.grs.local.model.b> a(JSONArray jsonEntries) {
        String countriesKey = StringCodec._se_v1("").intern();
        String TAG = StringCodec._se_v1("").intern();
        if (jsonEntries == null || jsonEntries.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.b> groups = new ArrayList<>(16);
            for (int i = 0; i < jsonEntries.length(); i++) {
                JSONObject jsonGroup = jsonEntries.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.b group =
                        new com.huawei.hms.framework.network.grs.local.model.b();
                group.b(jsonGroup.getString(StringCodec._se_v1("").intern()));
                group.c(jsonGroup.getString(StringCodec._se_v1("").intern()));
                group.a(jsonGroup.getString(StringCodec._se_v1("").intern()));
                JSONArray jsonCountries = null;
                String fallbackCountriesKey = StringCodec._se_v1("").intern();
                if (jsonGroup.has(countriesKey)) {
                    jsonCountries = jsonGroup.getJSONArray(countriesKey);
                } else if (jsonGroup.has(fallbackCountriesKey)) {
                    jsonCountries = jsonGroup.getJSONArray(fallbackCountriesKey);
                } else {
                    Logger.w(TAG, StringCodec._se_v1("").intern());
                }
                Set<String> countries = new HashSet<>(16);
                // a group without countries invalidates the whole list
                if (jsonCountries == null || jsonCountries.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < jsonCountries.length(); j++) {
                    String country = (String) jsonCountries.get(j);
                    countries.add(country);
                }
                group.a(countries);

                groups.add(group);
            }
            return groups;
        } catch (JSONException e) {
            Logger.w(TAG, StringCodec._se_v1("").intern(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Resolves the properties of a service for the current country.
     */
    public Map<String, String> a(Context context, com.huawei.hms.framework.network.grs.a.a grsParams,
                                 GrsBaseInfo grsBaseInfo, String serviceName, boolean isCountyChanged) {
        if (!d) {
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.a cachedAppInfo = a;
        String TAG = StringCodec._se_v1("").intern();
        if (cachedAppInfo == null) {
            Logger.w(TAG, StringCodec._se_v1("").intern());
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.c serviceEntry = cachedAppInfo.a(serviceName);
        if (serviceEntry == null) {
            Logger.w(TAG, StringCodec._se_v1("").intern(), serviceName);
            return null;
        }

        String country = f.a(context, grsParams, serviceEntry.b(), grsBaseInfo, isCountyChanged);

        if (country == null) {
            Logger.w(TAG, StringCodec._se_v1("").intern(), serviceEntry.b());
            return null;
        }

        List<com.huawei.hms.framework.network.grs.local.model.b> countryGroups = serviceEntry.a();
        Map<String, String> countryServers;

        if (countryGroups != null && countryGroups.size() != 0) {
            countryServers = a(countryGroups, grsBaseInfo, country);
        } else {
            countryServers = c_3;
        }

        com.huawei.hms.framework.network.grs.local.model.d serviceLocation =
                serviceEntry.a(countryServers.get(country));
        if (serviceLocation == null) {
            return null;
        }
        return serviceLocation.a();
    }

    /**
     * Group Country Info
     */
    public void a(GrsBaseInfo grsBaseInfo) {
        c_3.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        if (b != null && !b.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.b group : b) {
                if (group.a().contains(grsBaseInfo.getIssueCountry())) {
                    c_3.put(grsBaseInfo.getIssueCountry(), group.b());
                }

                if (group.a().contains(grsBaseInfo.getRegCountry())) {
                    c_3.put(grsBaseInfo.getRegCountry(), group.b());
                }

                if (group.a().contains(grsBaseInfo.getSerCountry())) {
                    c_3.put(grsBaseInfo.getSerCountry(), group.b());
                }
            }
            b = null;
        }
    }

    public Set<String> b() {
        return f_3;
    }

    public void b(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonService = jsonArray.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.c serviceEntry =
                    new com.huawei.hms.framework.network.grs.local.model.c();
            String serviceName = jsonService.getString(StringCodec._se_v1("").intern());
            serviceEntry.b(serviceName);
            if (!f_3.contains(serviceName)) {
                f_3.add(serviceName);
                if (e) {
                    serviceEntry.c(jsonService.getString(StringCodec._se_v1("").intern()));

                    JSONArray jsonLocations = jsonService.getJSONArray(StringCodec._se_v1("").intern());
                    String TAG = StringCodec._se_v1("").intern();
                    for (int j = 0; j < jsonLocations.length(); j++) {
                        JSONObject jsonLocation = (JSONObject) jsonLocations.get(j);
                        com.huawei.hms.framework.network.grs.local.model.d serviceDetail =
                                new com.huawei.hms.framework.network.grs.local.model.d();
                        String nameKey = StringCodec._se_v1("").intern();
                        String fallbackNameKey = StringCodec._se_v1("").intern();
                        String entryName;
                        if (jsonLocation.has(nameKey)) {
                            entryName = jsonLocation.getString(nameKey);
                        } else if (jsonLocation.has(fallbackNameKey)) {
                            entryName = jsonLocation.getString(fallbackNameKey);
                        } else {
                            Logger.v(TAG, StringCodec._se_v1("").intern());
                            entryName = StringCodec._se_v1("").intern();
                        }
                        serviceDetail.a(entryName);

                        JSONObject jsonProps = jsonLocation.getJSONObject(StringCodec._se_v1("").intern());
                        HashMap<String, String> properties = new HashMap<>(16);
                        Iterator<String> itr = jsonProps.keys();
                        while (itr.hasNext()) {
                            String key = itr.next();
                            properties.put(key, jsonProps.getString(key));
                        }
                        serviceDetail.a(properties);

                        serviceEntry.a(serviceDetail.b(), serviceDetail);
                    }

                    List<com.huawei.hms.framework.network.grs.local.model.b> groups = null;
                    String groupsKey = StringCodec._se_v1("").intern();
                    String fallbackGroupsKey = StringCodec._se_v1("").intern();
                    if (jsonService.has(groupsKey)) {
                        groups = a(jsonService.getJSONArray(groupsKey));
                    } else if (jsonService.has(fallbackGroupsKey)) {
                        groups = a(jsonService.getJSONArray(fallbackGroupsKey));
                    } else {
                        Logger.i(TAG, StringCodec._se_v1("").intern());
                    }
                    serviceEntry.a(groups);

                    if (a == null) {
                        a = new com.huawei.hms.framework.network.grs.local.model.a();
                    }
                    a.a(serviceName, serviceEntry);
                }
            }
        }
    }

    public int c(String data) {
        String groupsKey = StringCodec._se_v1("").intern();
        String TAG = StringCodec._se_v1("").intern();

        b = new ArrayList<>(16);
        try {
            JSONObject doc = new JSONObject(data);
            JSONArray jsonCountries = null;
            String fallbackGroupsKey = StringCodec._se_v1("").intern();
            if (doc.has(groupsKey)) {
                jsonCountries = doc.getJSONArray(groupsKey);
            } else if (doc.has(fallbackGroupsKey)) {
                jsonCountries = doc.getJSONArray(fallbackGroupsKey);
            } else {
                Logger.e(TAG, StringCodec._se_v1("").intern());
            }
            if (jsonCountries == null) {
                return -1;
            }
            b.addAll(a(jsonCountries));
        } catch (JSONException e) {
            Logger.w(TAG, StringCodec._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    public boolean c() {
        return d;
    }

    public int d(String data) {
        try {
            JSONObject doc = new JSONObject(data);
            JSONArray jsonServices = doc.getJSONArray(StringCodec._se_v1("").intern());
            b(jsonServices);
        } catch (JSONException e) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }
}
