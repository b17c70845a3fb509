package com.vivo.push.model;

/** The push-service app as the SDK finds it: its package and whether it is disabled. */
public final class ServiceAppInfo {
    private final String packageName;
    private final boolean disabled;

    public ServiceAppInfo(String packageName, boolean disabled) {
        this.packageName = packageName;
        this.disabled = disabled;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final boolean isDisabled() {
        return disabled;
    }
}
