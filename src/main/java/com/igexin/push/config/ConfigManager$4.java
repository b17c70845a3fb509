package com.igexin.push.config;

import com.igexin.scheduler.Task;

/**
 * 保存应用设置的连接超时
 */
public final class ConfigManager$4 extends Task {
    private final ConfigManager manager;

    public ConfigManager$4(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void execute() {
        manager.save("socketTimeout", (long) PushConfig.socketTimeout);
    }
}
