package com.huawei.updatesdk.info;

import java.util.List;

/**
 * Description of the store app that the SDK talks to.
 */
public abstract class BaseInfo {
    public abstract String getName();

    public abstract int getType();

    public abstract String getSha256();

    public abstract String getModel();

    /** @return the trusted signing-certificate fingerprints */
    public abstract List<String> getSignatures();
}
