package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's part of a bundled config: its name, version, cache time and services by name.
 */
public class CachedAppInfo {
    private String name;

    private String version;

    private long cacheControl;

    private final Map<String, ServiceConfig> services = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public String getAppName() {
        return name;
    }

    /**
     * Sets the config version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Sets how long, in seconds, the config's answers may be cached.
     */
    public void setCacheControl(long cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void addService(String serviceName, ServiceConfig service) {
        services.put(serviceName, service);
    }

    public ServiceConfig getService(String serviceName) {
        return services.get(serviceName);
    }
}
