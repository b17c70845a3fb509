package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One service of a bundled config: how its country is chosen, its addresses per group and its own country groups.
 */
public class ServiceConfig {
    private String name;

    private String routeBy;

    private final Map<String, ServiceAddresses> addresses = new ConcurrentHashMap<>(16);

    private List<ServiceEntry> countryGroups;

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    /**
     * @return the country sources, in order, that pick this service's country
     */
    public String getRouteBy() {
        return routeBy;
    }

    public void addAddresses(String groupId, ServiceAddresses address) {
        addresses.put(groupId, address);
    }

    public ServiceAddresses getAddresses(String groupId) {
        return groupId == null ? null : addresses.get(groupId);
    }

    public void setCountryGroups(List<ServiceEntry> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<ServiceEntry> getCountryGroups() {
        return countryGroups;
    }
}
