package com.vivo.push.model;

/** The push-service app as the SDK finds it: its package and whether it is disabled. */
public final class b {
    private final String packageName;
    private final boolean disabled;

    public b(String packageName, boolean disabled) {
        this.packageName = packageName;
        this.disabled = disabled;
    }

    public final String a() {
        return packageName;
    }

    public final boolean c() {
        return disabled;
    }
}
