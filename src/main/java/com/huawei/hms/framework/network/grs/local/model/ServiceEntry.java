package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/**
 * A country group: the countries that share one set of service addresses.
 */
public class ServiceEntry {
    private String id;

    private String name;

    private String description;

    private Set<String> countries;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }

    /**
     * @return the countries of the group
     */
    public Set<String> getCountries() {
        return countries;
    }

    /**
     * @return the group id
     */
    public String getId() {
        return id;
    }
}
