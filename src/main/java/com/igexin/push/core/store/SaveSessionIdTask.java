/*
 * Scheduler task that, when it runs, writes the session id given at construction into the config
 * store under the instance-id key.
 */
package com.igexin.push.core.store;

import com.igexin.scheduler.Task;

/**
 * 保存新生成的会话标识
 */
public final class SaveSessionIdTask extends Task {
    private final String sessionId;

    public SaveSessionIdTask(ConfigStore configStore, String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        ConfigStore.putString(null, ConfigStore.KEY_INSTANCE_ID, sessionId);
    }
}
