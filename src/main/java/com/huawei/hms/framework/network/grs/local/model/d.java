package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The addresses of a service for one country group, by key.
 */
public class d {
    private String name;

    private Map<String, String> addresses;

    public void a(String name) {
        this.name = name;
    }

    public String b() {
        return name;
    }

    public void a(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public Map<String, String> a() {
        return addresses;
    }
}
