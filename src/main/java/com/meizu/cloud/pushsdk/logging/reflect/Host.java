package com.meizu.cloud.pushsdk.logging.reflect;

/**
 * A class named by a string, loaded on first use, whose methods are called by reflection.
 */
public class Host {
    private final String className;
    private Class<?> hostClass;

    private Host(String className) {
        this.className = className;
    }

    public static Host of(String className) {
        return new Host(className);
    }

    public MethodInvoker method(String name, Class<?>... types) {
        return new MethodInvoker(this, name, types);
    }

    public Class<?> getHostClass() throws ClassNotFoundException {
        if (hostClass == null) {
            hostClass = Class.forName(className);
        }
        return hostClass;
    }
}
