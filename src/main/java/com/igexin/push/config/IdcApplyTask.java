/*
 * Scheduled task that records an IDC config string both in memory and in storage.
 */
package com.igexin.push.config;

import com.igexin.scheduler.Task;

/**
 * 保存服务器下发的配置服务地址
 */
public final class IdcApplyTask extends Task {
    private final ConfigManager manager;
    private final String idcConfig;

    public IdcApplyTask(ConfigManager manager, String idcConfig) {
        this.manager = manager;
        this.idcConfig = idcConfig;
    }

    @Override
    public final void execute() {
        // The volatile field is set before save starts, so readers see the new value even if
        // persisting later fails.
        manager.idcConfig = idcConfig;
        manager.save("idcConfig", idcConfig);
    }
}
