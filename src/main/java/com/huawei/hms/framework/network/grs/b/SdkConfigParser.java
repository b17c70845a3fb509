/*
 * Parses the bundled GRS config files into the structures held by LocalConfigParser. parseSimple
 * reads the version and cache control into a fresh CachedAppInfo, parseExtended fills
 * countryGroups with services and their country sets, and parseFallback adds per-service address
 * sets and country groups to the model. The constructor calls loadConfig and marks the parser
 * ready only when it returns 0. The three parse methods return 0 on success and -1 on failure;
 * several keys from StringCodec have a second name that is tried when the first is absent.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.CachedAppInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceEntry;
import com.huawei.hms.framework.network.grs.parser.LocalConfigParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigParser extends LocalConfigParser {
    /**
     * parseFallback reads this flag to decide whether a service's details are parsed.
     */
    public SdkConfigParser(Context context, boolean isExtendedGrsUrlConfigured) {
        this.extendedMode = isExtendedGrsUrlConfigured;
        // ready stays as LocalConfigParser left it unless loadConfig returns 0.
        if (loadConfig(StringCodec._se_v1("").intern(), context, false) == 0) {
            ready = true;
        }
    }

    @Override
    public int parseSimple(String simpleConfig) {
        // model is replaced before any parsing, so after a -1 it holds a new CachedAppInfo with
        // whatever was set before the failure.
        model = new CachedAppInfo();
        JSONObject root;
        String version;
        JSONObject service;
        JSONArray arrayService;

        // read the Config and transformed to jsonObject format
        try {
            root = new JSONObject(simpleConfig);
            service = root.getJSONObject(StringCodec._se_v1("").intern());
            version = service.getString(StringCodec._se_v1("").intern());
            // A missing or non-numeric cache-control value throws JSONException and fails the
            // parse.
            long cacheControl = service.getLong(StringCodec._se_v1("").intern());
            arrayService = service.getJSONArray(StringCodec._se_v1("").intern());
            model.setVersion(version);
            model.setCacheControl(cacheControl);
            // The service array is only checked for content; its entries are not read here, and an
            // empty array fails even though version and cache control were already stored.
            if (arrayService == null || arrayService.length() == 0) {
                return -1;
            }
        } catch (JSONException e2) {
            Logger.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), e2);
            return -1;
        }
        return 0;
    }

    /**
     * Turns an object of country groups, keyed by group id, into ServiceEntry objects with a name,
     * a description and a set of countries. An empty result means either no groups or a failure.
     */
    public List<ServiceEntry> toCountryGroups(JSONArray commonArray, JSONObject service) {
        String primaryKey = StringCodec._se_v1("").intern();
        String logTag = StringCodec._se_v1("").intern();
        // Null or empty input gives an empty list, not null.
        if (service == null || service.length() == 0) {
            return new ArrayList<>();
        }
        List<ServiceEntry> entries;
        try {
            JSONObject serverInfo;
            JSONArray countries;
            entries = new ArrayList<>(16);
            Iterator<String> serviceNames = service.keys();
            // Runs once per key of the service object, ending when the keys run out.
            do {
                if (!serviceNames.hasNext()) {
                    break;
                }

                String serviceName = serviceNames.next();
                ServiceEntry item =
                        new ServiceEntry();
                item.setId(serviceName);

                serverInfo = service.getJSONObject(serviceName);
                item.setName(serverInfo.getString(StringCodec._se_v1("").intern()));
                item.setDescription(serverInfo.getString(StringCodec._se_v1("").intern()));
                countries = null;
                // The first country key wins when present; the second is read only without it.
                boolean hasPrimaryKey = serverInfo.has(primaryKey);
                String fallbackKey = StringCodec._se_v1("").intern();
                // the primary key is preferred, the fallback key is tried next, else only a warning is logged
                if (hasPrimaryKey) {
                    countries = serverInfo.getJSONArray(primaryKey);
                } else if (serverInfo.has(fallbackKey)) {
                    countries = serverInfo.getJSONArray(fallbackKey);
                } else {
                    Logger.w(logTag, StringCodec._se_v1("").intern());
                }
                Set<String> countrySet = new HashSet<String>(16);
                // A group with no country array, or an empty one, empties the whole result,
                // dropping groups already read.
                if (countries == null || countries.length() == 0) {
                    return new ArrayList<>();
                }

                for (int j = 0; j < countries.length(); j++) {
                    // Each element must be a JSON string; the set drops repeats, so ["CN", "CN",
                    // "DE"] gives {CN, DE}.
                    String country = (String) countries.get(j);
                    countrySet.add(country);
                }

                item.setCountries(countrySet);
                entries.add(item);
            } while (true);
        } catch (JSONException e) {
            // Any JSON error, such as a missing name or description, gives an empty list.
            Logger.w(logTag, StringCodec._se_v1("").intern(), e);
            return new ArrayList<>();
        }
        return entries;
    }

    /**
     * Reads the service object (first or second key) and records each service with its country set
     * in countryGroups.
     */
    @Override
    public int parseExtended(String extendedConfig) {
        String arrayKey = StringCodec._se_v1("").intern();
        String objectKey = StringCodec._se_v1("").intern();
        String logTag = StringCodec._se_v1("").intern();
        // countryGroups is replaced at the start, so on -1 it keeps the entries read before the
        // failure.
        countryGroups = new ArrayList<>(16);

        try {
            JSONObject root = new JSONObject(extendedConfig);
            JSONObject serviceJson;
            boolean hasObject = root.has(objectKey);
            String fallbackObjectKey = StringCodec._se_v1("").intern();
            if (hasObject) {
                serviceJson = root.getJSONObject(objectKey);
            } else if (root.has(fallbackObjectKey)) {
                serviceJson = root.getJSONObject(fallbackObjectKey);
            } else {
                Logger.e(logTag, StringCodec._se_v1("").intern());
                serviceJson = null;
            }
            // No service object is a failure, but an empty one succeeds with an empty
            // countryGroups.
            if (serviceJson == null) {
                return -1;
            } else if (serviceJson.length() == 0) {
                return 0;
            }

            Iterator<String> serviceNames = serviceJson.keys();
            while (serviceNames.hasNext()) {
                String serviceName = serviceNames.next();
                ServiceEntry serviceEntry =
                        new ServiceEntry();
                serviceEntry.setId(serviceName);
                JSONObject item = serviceJson.getJSONObject(serviceName);
                // Name and description are required; a missing one throws and ends the parse with
                // -1.
                serviceEntry.setName(item.getString(StringCodec._se_v1("").intern()));
                serviceEntry.setDescription(item.getString(StringCodec._se_v1("").intern()));

                JSONArray array;
                boolean hasArray = item.has(arrayKey);
                String fallbackArrayKey = StringCodec._se_v1("").intern();
                if (hasArray) {
                    array = item.getJSONArray(arrayKey);
                } else if (item.has(fallbackArrayKey)) {
                    array = item.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(logTag, StringCodec._se_v1("").intern());
                    array = null;
                }

                Set<String> countries = new HashSet<String>(16);
                // Unlike toCountryGroups, a service without countries fails the whole parse.
                if (array == null || array.length() == 0) {
                    return -1;
                }

                for (int i = 0; i < array.length(); i++) {
                    // Uses the same string cast as toCountryGroups; repeats collapse in the set.
                    String country = (String) array.get(i);
                    countries.add(country);
                }

                serviceEntry.setCountries(countries);
                countryGroups.add(serviceEntry);
            }

        } catch (JSONException e) {
            Logger.w(logTag, StringCodec._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    /**
     * Adds per-service routing, address sets and country groups to model, one service at a time.
     */
    @Override
    public int parseFallback(String fallbackConfig) {
        String regionKey = StringCodec._se_v1("").intern();
        String fallbackGroupKey = StringCodec._se_v1("").intern();
        String groupKey = StringCodec._se_v1("").intern();
        String logTag = StringCodec._se_v1("").intern();

        JSONObject root;
        // Text that is not a JSON object fails at once, before any service is touched.
        try {
            root = new JSONObject(fallbackConfig);
        } catch (JSONException e) {
            Logger.w(logTag, StringCodec._se_v1("").intern(), e);
            return -1;
        }

        JSONObject serviceJson;
        Iterator<String> serviceNames;
        try {
            // A missing services object also fails with -1.
            serviceJson = root.getJSONObject(StringCodec._se_v1("").intern());
            serviceNames = serviceJson.keys();
        } catch (JSONException e) {
            Logger.w(logTag, StringCodec._se_v1("").intern(), e);
            return -1;
        }

        try {
            while (serviceNames.hasNext()) {
                String serviceName = serviceNames.next();
                com.huawei.hms.framework.network.grs.local.model.ServiceConfig serviceEntry =
                        new com.huawei.hms.framework.network.grs.local.model.ServiceConfig();
                serviceEntry.setName(serviceName);
                // a service name already seen is skipped; a new one is only parsed in extended mode
                if (knownServices.contains(serviceName)) {
                    continue;
                }
                knownServices.add(serviceName);
                // Without extended mode only the name is recorded; nothing is added to model.
                if (!this.extendedMode) {
                    continue;
                }

                JSONObject item = serviceJson.getJSONObject(serviceName);
                serviceEntry.setRouteBy(item.getString(StringCodec._se_v1("").intern()));
                JSONArray defaultRegions = item.getJSONArray(StringCodec._se_v1("").intern());

                for (int i = 0; i < defaultRegions.length(); i++) {
                    // Each element of the region array must be an object; otherwise a
                    // ClassCastException leaves this method.
                    JSONObject detail = (JSONObject) defaultRegions.get(i);
                    com.huawei.hms.framework.network.grs.local.model.ServiceAddresses regionDetail =
                            new com.huawei.hms.framework.network.grs.local.model.ServiceAddresses();
                    boolean hasRegionKey = detail.has(regionKey);
                    String fallbackRegionKey = StringCodec._se_v1("").intern();
                    String authUrl;
                    // The region name comes from the first key, else the second, else a default
                    // name from StringCodec.
                    if (hasRegionKey) {
                        authUrl = detail.getString(regionKey);
                    } else if (detail.has(fallbackRegionKey)) {
                        authUrl = detail.getString(fallbackRegionKey);
                    } else {
                        Logger.v(logTag, StringCodec._se_v1("").intern());
                        authUrl = StringCodec._se_v1("").intern();
                    }
                    regionDetail.setName(authUrl);
                    JSONObject defaultRegionDetail = detail.getJSONObject(StringCodec._se_v1("").intern());
                    HashMap<String, String> defaultRegionMap = new HashMap<String, String>(16);
                    Iterator<String> defaultRegionKeys = defaultRegionDetail.keys();

                    // Every entry of the address object is copied as a string, e.g. an object with
                    // two keys gives a two-entry map.
                    while (defaultRegionKeys.hasNext()) {
                        String key = defaultRegionKeys.next();
                        String defaultRegion = defaultRegionDetail.getString(key);
                        defaultRegionMap.put(key, defaultRegion);
                    }
                    regionDetail.setAddresses(defaultRegionMap);
                    // Each region is stored on the entry under its own name.
                    serviceEntry.addAddresses(regionDetail.getName(), regionDetail);
                }

                // Groups stay null when neither group key is present; a present but empty or bad
                // group object gives an empty list.
                List<ServiceEntry> groups = null;
                if (item.has(groupKey)) {
                    groups = toCountryGroups(null, item.getJSONObject(groupKey));
                } else if (item.has(fallbackGroupKey)) {
                    groups = toCountryGroups(null, item.getJSONObject(fallbackGroupKey));
                } else {
                    Logger.v(logTag, StringCodec._se_v1("").intern());
                }
                serviceEntry.setCountryGroups(groups);

                // model is created here when no parseSimple result exists, so a fallback file can
                // be read alone.
                if (model == null) {
                    model = new CachedAppInfo();
                }

                // The entry joins model only after all its regions and groups parsed without
                // error.
                model.addService(serviceName, serviceEntry);
            }
        } catch (JSONException e) {
            Logger.w(logTag, StringCodec._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }
}
