/*
 * Stores a config string as ConfigManager's current serverConfig; nothing is persisted here.
 */
package com.igexin.push.config;

/**
 * 让服务器下发的配置生效
 */
public final class OptionsLoaderWithContext {
    private OptionsLoaderWithContext() {
    }

    public static void load(String config, boolean fromServer) {
        ConfigManager.getInstance().serverConfig = config;
    }
}
