/*
 * Eager singleton that holds server and IDC config strings in volatile fields, so a write from one
 * thread is visible to readers on others, and that persists values through FilePropertyStore. Its
 * nested tasks save the current PushConfig values when the scheduler runs them.
 */
package com.igexin.push.config;

import com.igexin.push.core.storage.FilePropertyStore;
import com.igexin.scheduler.Task;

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

    /**
     * 保存应用设置的心跳间隔
     */
    public static final class SaveHeartbeatIntervalTask extends Task {
        private final ConfigManager manager;

        public SaveHeartbeatIntervalTask(ConfigManager manager) {
            this.manager = manager;
        }

        @Override
        public final void execute() {
            // The value is read when the task runs, not when it is built, and widened to long so
            // it is stored boxed as a Long.
            manager.save("heartbeatInterval", (long) PushConfig.heartbeatInterval);
        }
    }

    /**
     * 保存应用设置的连接超时
     */
    public static final class SaveSocketTimeoutTask extends Task {
        private final ConfigManager manager;

        public SaveSocketTimeoutTask(ConfigManager manager) {
            this.manager = manager;
        }

        @Override
        public final void execute() {
            // As with the heartbeat task, PushConfig is read at run time.
            manager.save("socketTimeout", (long) PushConfig.socketTimeout);
        }
    }
}
