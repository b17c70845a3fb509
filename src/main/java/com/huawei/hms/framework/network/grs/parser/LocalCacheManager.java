package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.CachedAppInfo;
import com.huawei.hms.framework.network.grs.params.GrsParams;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundled config of an app for one base info: the app config, or else the SDK config.
 */
public class LocalCacheManager {
    private static final Map<String, LocalCacheManager> MANAGERS = new ConcurrentHashMap<>(16);

    private static final LocalCacheManager EMPTY = new LocalCacheManager(null);

    private final LocalConfigParser parser;

    private LocalCacheManager(LocalConfigParser parser) {
        this.parser = parser;
    }

    /**
     * Loads the config for the base info once, and groups its countries.
     */
    public static synchronized LocalCacheManager create(Context context, GrsBaseInfo baseInfo) {
        String key = keyOf(context.getPackageName(), baseInfo);
        LocalCacheManager manager = MANAGERS.get(key);
        if (manager == null) {
            LocalConfigParser parser = new ServerResponseParser(context, true);
            if (!parser.isReady()) {
                parser = new com.huawei.hms.framework.network.grs.b.SdkConfigParser(context, true);
            }
            parser.groupCountries(baseInfo);
            manager = new LocalCacheManager(parser);
            MANAGERS.put(key, manager);
        }
        return manager;
    }

    /**
     * @return the manager made by {@link #create}, or one without a config
     */
    public static LocalCacheManager getInstance(String packageName, GrsBaseInfo baseInfo) {
        LocalCacheManager manager = MANAGERS.get(keyOf(packageName, baseInfo));
        return manager == null ? EMPTY : manager;
    }

    private static String keyOf(String packageName, GrsBaseInfo baseInfo) {
        return packageName + '#' + baseInfo.getGrsParasKey(true, false, null);
    }

    public Set<String> getServices() {
        return parser == null ? Collections.<String>emptySet() : parser.getServiceNames();
    }

    public CachedAppInfo getAppInfo() {
        return parser == null ? null : parser.getAppInfo();
    }

    /**
     * @return the config's address under key for the service in the country that the base info gives, or null
     */
    public String getServiceUrl(Context context, GrsParams params, GrsBaseInfo baseInfo, String serviceName,
            String key) {
        return parser == null ? null : parser.getServiceUrl(context, params, baseInfo, serviceName, key, false);
    }
}
