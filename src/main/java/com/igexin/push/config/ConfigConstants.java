/*
 * Holds a log tag equal to this class's fully qualified name.
 */
package com.igexin.push.config;

public final class ConfigConstants {
    public static final String LOG_TAG = ConfigConstants.class.getName();

    private ConfigConstants() {
    }
}
