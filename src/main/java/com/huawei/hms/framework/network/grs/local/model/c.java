package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One service of a bundled config: how its country is chosen, its addresses per group and its own country groups.
 */
public class c {
    private String name;

    private String routeBy;

    private final Map<String, d> addresses = new ConcurrentHashMap<>(16);

    private List<ServiceEntry> countryGroups;

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    /**
     * @return the country sources, in order, that pick this service's country
     */
    public String b() {
        return routeBy;
    }

    public void a(String groupId, d address) {
        addresses.put(groupId, address);
    }

    public d a(String groupId) {
        return groupId == null ? null : addresses.get(groupId);
    }

    public void a(List<ServiceEntry> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<ServiceEntry> a() {
        return countryGroups;
    }
}
