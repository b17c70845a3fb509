package com.igexin.push.config;

import com.igexin.push.core.storage.FilePropertyStore;

/**
 * 服务器下发的配置与本地的设置，保存在 SDK 的本地属性里
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    public volatile String serverConfig;
    public volatile String idcConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public final void save(String key, Object value) {
        FilePropertyStore.getInstance().putValue(key, value);
    }
}
