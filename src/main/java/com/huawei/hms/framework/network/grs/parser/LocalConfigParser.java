/*
 * Turns bundled JSON service configs read from the app's assets into a CachedAppInfo model and
 * answers address lookups against it. loadConfig parses one named asset through the subclass
 * hooks, then every asset whose name matches a pattern through parseAssetConfig, which reads
 * country groups and then services. The fields are state shared across these steps: services go
 * into model and knownServices, and global groups go into countryGroups. groupCountries has to run
 * after loading to turn countryGroups into countryGroupIds for the base info. getServiceUrls then
 * follows service, country, group id and addresses, and it returns null until ready is true.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.CachedAppInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;
import com.huawei.hms.framework.network.grs.params.GrsParams;
import com.huawei.hms.framework.network.grs.util.AssetUtils;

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
public abstract class LocalConfigParser {

    /**
     * While false, getServiceUrls returns null for every service; LocalCacheManager calls isReady
     * to decide whether to fall back to the SDK parser.
     */
    public boolean ready = false;

    /**
     * Country code to group id for the global groups, filled by groupCountries and used for
     * services that have no country groups of their own.
     */
    public Map<String, String> countryGroupIds = new ConcurrentHashMap<>(16);

    /**
     * Global groups from parseCountryGroups; while null or empty, parseAssetConfig parses them
     * again from the next asset.
     */
    public List<ServiceEntry> countryGroups;

    /**
     * When true, parseConfig tries parseExtended first, parseAssetConfig reads country groups, and
     * parseServices reads routing, addresses and per-service groups; when false, parseServices
     * records names only.
     */
    public boolean extendedMode = false;

    /**
     * Created by parseServices when it adds the first service.
     */
    public CachedAppInfo model;

    /**
     * The first file that names a service wins; later entries with that name, in the same or
     * another file, are skipped whole.
     */
    public Set<String> knownServices = new HashSet<>(16);
    /**
     * Load Config
     */
    public int loadConfig(String filePath, Context context, boolean enhance) {
        int start = loadConfigFile(filePath, context);
        // Returns -1 only when the named file fails and enhance is true; with enhance false a
        // missing file still leads to the asset scan, and the scan's own result is ignored.
        if (start != 0) {
            if (enhance) {
                return -1;
            }
        }
        loadMatchingAssets(context);
        return 0;
    }

    /**
     * Per-service form of groupCountries, built fresh on each lookup; it also maps the resolved
     * country, which may differ from all three base info countries. When a country sits in two
     * groups, the later group wins: with groups [A{CN}, B{CN,DE}] and issue country CN, CN maps to
     * B.
     */
    private Map<String, String> groupIdsByCountry(List<ServiceEntry> list,
                                  GrsBaseInfo grsBaseInfo, String country) {
        Map<String, String> result = new ConcurrentHashMap<>(16);
        // Seeded with the same fixed entry as groupCountries, so both maps start alike.
        result.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        for (ServiceEntry s : list) {
            if (s.getCountries().contains(grsBaseInfo.getIssueCountry())) {
                result.put(grsBaseInfo.getIssueCountry(), s.getId());
            }

            if (s.getCountries().contains(grsBaseInfo.getRegCountry())) {
                result.put(grsBaseInfo.getRegCountry(), s.getId());
            }

            if (s.getCountries().contains(grsBaseInfo.getSerCountry())) {
                result.put(grsBaseInfo.getSerCountry(), s.getId());
            }

            if (s.getCountries().contains(country)) {
                Logger.v(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                result.put(country, s.getId());
            }
        }
        return result;
    }

    private int parseConfig(String data) {
        if (TextUtils.isEmpty(data)) {
            return -1;
        }

        // A nonzero result from any step stops the chain; when each returns 0, parseSimple and
        // parseFallback both run after parseExtended, and the last one's result is returned.
        if (extendedMode) {
            int ret = parseExtended(data);
            if (ret != 0) {
                return ret;
            }
        }

        int ret = parseSimple(data);
        if (ret != 0) {
            return ret;
        }

        return parseFallback(data);
    }

    private int parseAssetConfig(String data) {
        if (TextUtils.isEmpty(data)) {
            return -1;
        }

        // country groups are parsed only once
        if (extendedMode && (countryGroups == null || countryGroups.isEmpty())) {
            int ret = parseCountryGroups(data);
            if (ret != 0) {
                return ret;
            }
        }
        return parseJsonServices(data);
    }

    public abstract int parseFallback(String data);

    public abstract int parseExtended(String data);

    public abstract int parseSimple(String data);

    private int loadConfigFile(String filePath, Context context) {
        String data = AssetUtils.readAssetFile(filePath, context);
        int ret = parseConfig(data);
        // Any nonzero parse result becomes -1.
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
    private int loadMatchingAssets(Context context) {
        String TAG = StringCodec._se_v1("").intern();
        AssetManager manager = context.getAssets();
        int result = -1;
        try {
            // An empty path lists the top level of the assets directory.
            String[] list = manager.list("");
            if (list == null || list.length <= 0) {
                return result;
            } else {
                for (String filePath : list) {
                    // Pattern.matches must match the whole file name, not a part of it.
                    if (Pattern.matches(StringCodec._se_v1("").intern(), filePath)) {
                        String data = AssetUtils.readAssetFile(filePath, context);
                        // One failed file does not stop the scan; the result is 0 if at least one
                        // matching file parsed.
                        int ret = parseAssetConfig(data);
                        if (ret == 0) {
                            Logger.i(TAG, StringCodec._se_v1("").intern());
                            result = 0;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException returns whatever result the scan had reached, which is -1 if listing
            // itself failed.
            Logger.w(TAG, StringCodec._se_v1("").intern());
        }
        return result;
    }

    public CachedAppInfo getAppInfo() {
        return model;
    }

    /**
     * Returns the value stored under the given key for the service, or null.
     */
    public String getServiceUrl(Context context, GrsParams grsParams,
                                GrsBaseInfo grsBaseInfo, String serviceName, String serviceKey, boolean isCountyChanged) {
        // Null is returned both when the service has no address map and when the map lacks the
        // key.
        Map<String, String> map = getServiceUrls(context, grsParams, grsBaseInfo, serviceName, isCountyChanged);
        if (map == null) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), serviceName);
            return null;
        }
        return map.get(serviceKey);
    }

    /**
     * Parse Country Group
     */
    public List<ServiceEntry> toCountryGroups(JSONArray jsonEntries) {
        // The list is all or nothing: a missing id, name or description field, a JSON error, or
        // one group without countries gives an empty list. Countries come from a primary key, or
        // else a fallback key.
        String countriesKey = StringCodec._se_v1("").intern();
        String TAG = StringCodec._se_v1("").intern();
        if (jsonEntries == null || jsonEntries.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ServiceEntry> groups = new ArrayList<>(16);
            for (int i = 0; i < jsonEntries.length(); i++) {
                JSONObject jsonGroup = jsonEntries.getJSONObject(i);
                ServiceEntry group =
                        new ServiceEntry();
                group.setId(jsonGroup.getString(StringCodec._se_v1("").intern()));
                group.setName(jsonGroup.getString(StringCodec._se_v1("").intern()));
                group.setDescription(jsonGroup.getString(StringCodec._se_v1("").intern()));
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
                group.setCountries(countries);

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
    public Map<String, String> getServiceUrls(Context context, GrsParams grsParams,
                                              GrsBaseInfo grsBaseInfo, String serviceName, boolean isCountyChanged) {
        // The lookup goes from service to country, from country to group id, and from group id to
        // addresses, and it returns null at the first step that finds nothing. For example, a
        // service routed to DE, whose own groups put DE in group g2, yields the address map stored
        // under g2.
        if (!ready) {
            return null;
        }
        CachedAppInfo cachedAppInfo = model;
        String TAG = StringCodec._se_v1("").intern();
        if (cachedAppInfo == null) {
            Logger.w(TAG, StringCodec._se_v1("").intern());
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.ServiceConfig serviceEntry = cachedAppInfo.getService(serviceName);
        if (serviceEntry == null) {
            Logger.w(TAG, StringCodec._se_v1("").intern(), serviceName);
            return null;
        }

        // The service's routeBy lists the country sources in order; CountryResolver applies them
        // and returns null when none gives a country.
        String country = CountryResolver.resolveCountry(context, grsParams, serviceEntry.getRouteBy(), grsBaseInfo, isCountyChanged);

        if (country == null) {
            Logger.w(TAG, StringCodec._se_v1("").intern(), serviceEntry.getRouteBy());
            return null;
        }

        List<ServiceEntry> countryGroups = serviceEntry.getCountryGroups();
        Map<String, String> countryServers;

        // The service's own groups take precedence; without them, the global map from
        // groupCountries is used, which holds only its seed entry if groupCountries never ran.
        if (countryGroups != null && countryGroups.size() != 0) {
            countryServers = groupIdsByCountry(countryGroups, grsBaseInfo, country);
        } else {
            countryServers = countryGroupIds;
        }

        com.huawei.hms.framework.network.grs.local.model.ServiceAddresses serviceLocation =
                serviceEntry.getAddresses(countryServers.get(country));
        if (serviceLocation == null) {
            return null;
        }
        return serviceLocation.getAddresses();
    }

    /**
     * Group Country Info
     */
    public void groupCountries(GrsBaseInfo grsBaseInfo) {
        // Call this after loading; it maps only the issue, registration and service countries of
        // this base info, and a later group overwrites an earlier one for the same country.
        countryGroupIds.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        if (countryGroups != null && !countryGroups.isEmpty()) {
            for (ServiceEntry group : countryGroups) {
                if (group.getCountries().contains(grsBaseInfo.getIssueCountry())) {
                    countryGroupIds.put(grsBaseInfo.getIssueCountry(), group.getId());
                }

                if (group.getCountries().contains(grsBaseInfo.getRegCountry())) {
                    countryGroupIds.put(grsBaseInfo.getRegCountry(), group.getId());
                }

                if (group.getCountries().contains(grsBaseInfo.getSerCountry())) {
                    countryGroupIds.put(grsBaseInfo.getSerCountry(), group.getId());
                }
            }
            // Dropping the list makes a second call only reseed, and lets a later parseAssetConfig
            // parse groups again.
            countryGroups = null;
        }
    }

    public Set<String> getServiceNames() {
        return knownServices;
    }

    public void parseServices(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        // A JSONException at any service stops the loop, but the services already added stay in
        // model and knownServices.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonService = jsonArray.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.ServiceConfig serviceEntry =
                    new com.huawei.hms.framework.network.grs.local.model.ServiceConfig();
            String serviceName = jsonService.getString(StringCodec._se_v1("").intern());
            serviceEntry.setName(serviceName);
            if (!knownServices.contains(serviceName)) {
                // The name is recorded before its details are read, so if reading them throws, a
                // later file cannot add this service again.
                knownServices.add(serviceName);
                if (extendedMode) {
                    serviceEntry.setRouteBy(jsonService.getString(StringCodec._se_v1("").intern()));

                    JSONArray jsonLocations = jsonService.getJSONArray(StringCodec._se_v1("").intern());
                    String TAG = StringCodec._se_v1("").intern();
                    for (int j = 0; j < jsonLocations.length(); j++) {
                        JSONObject jsonLocation = (JSONObject) jsonLocations.get(j);
                        com.huawei.hms.framework.network.grs.local.model.ServiceAddresses serviceDetail =
                                new com.huawei.hms.framework.network.grs.local.model.ServiceAddresses();
                        String nameKey = StringCodec._se_v1("").intern();
                        String fallbackNameKey = StringCodec._se_v1("").intern();
                        String entryName;
                        // Address entries are keyed by a name from a primary key, then a fallback
                        // key, then a fixed default; entries sharing a name overwrite each other.
                        if (jsonLocation.has(nameKey)) {
                            entryName = jsonLocation.getString(nameKey);
                        } else if (jsonLocation.has(fallbackNameKey)) {
                            entryName = jsonLocation.getString(fallbackNameKey);
                        } else {
                            Logger.v(TAG, StringCodec._se_v1("").intern());
                            entryName = StringCodec._se_v1("").intern();
                        }
                        serviceDetail.setName(entryName);

                        JSONObject jsonProps = jsonLocation.getJSONObject(StringCodec._se_v1("").intern());
                        HashMap<String, String> properties = new HashMap<>(16);
                        // Every property value is read as a string into a fresh HashMap that
                        // belongs to this entry.
                        Iterator<String> itr = jsonProps.keys();
                        while (itr.hasNext()) {
                            String key = itr.next();
                            properties.put(key, jsonProps.getString(key));
                        }
                        serviceDetail.setAddresses(properties);

                        serviceEntry.addAddresses(serviceDetail.getName(), serviceDetail);
                    }

                    // Without either groups key the list stays null, and lookups use the global
                    // countryGroupIds.
                    List<ServiceEntry> groups = null;
                    String groupsKey = StringCodec._se_v1("").intern();
                    String fallbackGroupsKey = StringCodec._se_v1("").intern();
                    if (jsonService.has(groupsKey)) {
                        groups = toCountryGroups(jsonService.getJSONArray(groupsKey));
                    } else if (jsonService.has(fallbackGroupsKey)) {
                        groups = toCountryGroups(jsonService.getJSONArray(fallbackGroupsKey));
                    } else {
                        Logger.i(TAG, StringCodec._se_v1("").intern());
                    }
                    serviceEntry.setCountryGroups(groups);

                    if (model == null) {
                        model = new CachedAppInfo();
                    }
                    model.addService(serviceName, serviceEntry);
                }
            }
        }
    }

    public int parseCountryGroups(String data) {
        String groupsKey = StringCodec._se_v1("").intern();
        String TAG = StringCodec._se_v1("").intern();

        // Replaced before parsing, so a failure leaves an empty list and the next asset retries.
        countryGroups = new ArrayList<>(16);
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
            // Returns -1 when neither key is present; an empty result from toCountryGroups still
            // returns 0.
            if (jsonCountries == null) {
                return -1;
            }
            countryGroups.addAll(toCountryGroups(jsonCountries));
        } catch (JSONException e) {
            Logger.w(TAG, StringCodec._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    public boolean isReady() {
        return ready;
    }

    public int parseJsonServices(String data) {
        try {
            JSONObject doc = new JSONObject(data);
            // The services array is required, and without it the file fails with -1.
            JSONArray jsonServices = doc.getJSONArray(StringCodec._se_v1("").intern());
            parseServices(jsonServices);
        } catch (JSONException e) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }
}
