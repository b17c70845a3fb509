/*
 * Collects the names of services requested online and turns them into a JSON report string.
 * Callers register names with addService, and toJson then picks a source. If the set has entries
 * it uses them; if it is empty it uses the service names held by the LocalCacheManager for this
 * package and base info. Both builders put the names in one JSON array under a single key. They
 * return an empty string if the JSON put fails, and the cache path also returns it when the cache
 * has no services.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.parser.LocalCacheManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务数据采集
 *
 */
public class GrsServiceReport {

    /**
     * Filled only through addService; being a HashSet, it keeps one copy of a repeated name, and
     * getServices hands out this same live set.
     */
    private Set<String> services = new HashSet<>();

    private GrsBaseInfo baseInfo;

    private Context context;

    public GrsServiceReport(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    private String buildServiceJson() {
        // The cache instance is looked up by package name and base info, so context must be
        // non-null here.
        LocalCacheManager cacheManager = LocalCacheManager.getInstance(this.context.getPackageName(), this.baseInfo);
        Set<String> serviceNames = cacheManager.getServices();
        // An empty cache gives an empty string, not a JSON object holding an empty array.
        if (serviceNames.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (String serviceName : serviceNames) {
            array.put(serviceName);
        }
        String jKey = StringCodec._se_v1("").intern();
        try {
            jsonObject.put(jKey, array);
        } catch (JSONException e1) {
            return "";
        }
        Logger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), jsonObject.toString());
        return jsonObject.toString();
    }


    private String buildLocalJson() {
        String TAG = StringCodec._se_v1("").intern();
        Logger.v(TAG, StringCodec._se_v1("").intern());

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        // Array order follows HashSet iteration order, not the order in which services were added.
        for (String serviceName : services) {
            array.put(serviceName);
        }
        String jKey = StringCodec._se_v1("").intern();
        try {
            jsonObject.put(jKey, array);
        } catch (JSONException e1) {
            return "";
        }
        Logger.v(TAG, StringCodec._se_v1("").intern(), jsonObject.toString());
        return jsonObject.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addService(String serviceName) {
        services.add(serviceName);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public String toJson() {
        if (services.size() == 0) {
            // 无在线请求业务，读取本地cache数据
            return buildServiceJson();
        } else {
            // 有在线请求业务，读取service数据
            return buildLocalJson();
        }
    }

    public Set<String> getServices() {
        return services;
    }
}
