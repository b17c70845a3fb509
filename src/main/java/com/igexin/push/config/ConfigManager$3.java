package com.igexin.push.config;

import com.igexin.scheduler.Task;

/**
 * 保存应用设置的心跳间隔
 */
public final class ConfigManager$3 extends Task {
    private final ConfigManager manager;

    public ConfigManager$3(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void execute() {
        manager.save("heartbeatInterval", (long) PushConfig.heartbeatInterval);
    }
}
