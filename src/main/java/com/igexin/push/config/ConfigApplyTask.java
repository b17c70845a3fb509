/*
 * Scheduled task that, when run, persists a server config string under "serverConfig" through
 * ConfigManager.save; the in-memory serverConfig field is left as it is.
 */
package com.igexin.push.config;

import com.igexin.scheduler.Task;

/**
 * 保存服务器下发的配置
 */
public final class ConfigApplyTask extends Task {
    private final ConfigManager manager;
    private final String config;

    public ConfigApplyTask(ConfigManager manager, String config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public final void execute() {
        manager.save("serverConfig", config);
    }
}
