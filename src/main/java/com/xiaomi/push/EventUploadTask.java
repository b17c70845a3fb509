/*
 * A scheduler job that, when run, hands the event upload to the report manager's executor, so the
 * scheduler thread returns at once. The queued work uploads only when event reporting is on and an
 * event store exists, then records the current time.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.a.b.ReportManager;

/** Periodic upload of the cached events. */
public class EventUploadTask extends JobScheduler.Job {
    private final Context context;

    public EventUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public void run() {
        final ReportManager manager = ReportManager.getInstance(this.context);
        ReportManager.getExecutor(manager).execute(new Runnable() {
            @Override
            public void run() {
                if (manager.getConfig().eventEnabled && manager.eventStore != null) {
                    manager.eventStore.upload();
                }
                // The time is stored even when the upload was skipped.
                TimePreferences.getInstance(context).putLong(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), System.currentTimeMillis());
            }
        });
    }
}
