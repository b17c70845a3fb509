package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The addresses of a service for one country group, by key.
 */
public class ServiceAddresses {
    private String name;

    private Map<String, String> addresses;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public Map<String, String> getAddresses() {
        return addresses;
    }
}
