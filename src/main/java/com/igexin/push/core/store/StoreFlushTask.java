/*
 * Scheduler task that writes PushGlobals.lastReportTime as decimal text under the last-report-time
 * key. It reads the value when it runs, not when it is constructed.
 */
package com.igexin.push.core.store;

import com.igexin.push.core.PushGlobals;
import com.igexin.scheduler.Task;

/**
 * 保存最近一次上报的时间
 */
public final class StoreFlushTask extends Task {
    public StoreFlushTask(ConfigStore configStore) {
    }

    @Override
    public final void execute() {
        ConfigStore.putString(null, ConfigStore.KEY_LAST_REPORT_TIME, String.valueOf(PushGlobals.lastReportTime));
    }
}
