package com.xiaomi.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.BuildInfo;
import com.xiaomi.push.CounterUploadTask;
import com.xiaomi.push.DeviceIds;
import com.xiaomi.push.EventUploadTask;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.push.RandomIds;
import com.xiaomi.push.TimePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportManager {


    public Context d;
    public ExecutorService a = Executors.newSingleThreadExecutor();

    private static volatile ReportManager j = null;
    public com.xiaomi.a.a.Config e;
    private static final int i = BuildInfo.a() ? 30 : 10;

    public HashMap<String, HashMap<String, com.xiaomi.a.a.BaseRecord>> b_3 = new HashMap<String, HashMap<String, com.xiaomi.a.a.BaseRecord>>();

    public HashMap<String, ArrayList<com.xiaomi.a.a.BaseRecord>> c = new HashMap<String, ArrayList<com.xiaomi.a.a.BaseRecord>>();


    public com.xiaomi.a.c.EventStore g;
    public com.xiaomi.a.c.CounterStore h;
    public String f;

    public static ReportManager a(Context context) {
        if (j == null) {
            synchronized (ReportManager.class) {
                if (j == null) {
                    j = new ReportManager(context);
                }
            }
        }

        return j;
    }

    private ReportManager(Context context) {
        this.d = context;
    }

    public static ExecutorService c(ReportManager manager) {
        return manager.a;
    }

    public static int a(ReportManager manager) {
        return manager.f();
    }

    public static void b(ReportManager manager) {
        manager.d();
    }

    //事件
    public static void a(ReportManager manager, com.xiaomi.a.a.EventRecord e) {
        com.xiaomi.a.c.RecordStore store = manager.g;
        if (store != null) {

            store.a(e);

            if (manager.f() >= 10) {
                manager.d();
                JobScheduler.getInstance(manager.d).a(StringCodec._se_v1("").intern());
            } else {
                manager.a(new EventFlushJob(manager), i);
            }
        }

    }

    public static int d(ReportManager manager) {
        return manager.g();
    }

    private void d() {
        try {
            this.g.b();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.Logger.logWarning(StringCodec._se_v1("").intern() + e.getMessage());
        }
    }

    private void e() {
        try {
            this.h.b();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.Logger.logWarning(StringCodec._se_v1("").intern() + e.getMessage());
        }
    }

    //counter
    public static void a(ReportManager manager, com.xiaomi.a.a.CounterRecord c) {
        com.xiaomi.a.c.RecordStore store = manager.h;
        if (store != null) {
            store.a(c);
            if (manager.g() >= 10) {
                manager.e();
                JobScheduler.getInstance(manager.d).a(StringCodec._se_v1("").intern());
            } else {
                manager.a(new CounterFlushJob(manager), i);
            }
        }
    }

    public static void e(ReportManager manager) {
        manager.e();
    }

    //event计数
    private int f() {
        int eventCountSum = 0;
        if (this.c != null) {
            Set<String> events = this.c.keySet();

            for (String event : events) {
                ArrayList<com.xiaomi.a.a.BaseRecord> logs = this.c.get(event);
                eventCountSum += null != logs ? logs.size() : 0;
            }
        }
        return eventCountSum;
    }

    // sums the counts of all cached counter records
    private int g() {
        int counterCountSum = 0;
        if (this.b_3 != null) {

            Set<String> counters = this.b_3.keySet();

            for (String k : counters) {
                final HashMap<String, com.xiaomi.a.a.BaseRecord> vv = this.b_3.get(k);
                if (vv != null) {
                    Set<String> cvalues = vv.keySet();
                    for (String cvalue : cvalues) {
                        com.xiaomi.a.a.BaseRecord r = vv.get(cvalue);
                        if (r instanceof com.xiaomi.a.a.CounterRecord) {
                            com.xiaomi.a.a.CounterRecord c = (com.xiaomi.a.a.CounterRecord) r;
                            counterCountSum += c.b_4;
                        }

                    }
                }
            }
        }
        return counterCountSum;
    }

    private void a(JobScheduler.Job task, int delay) {
        JobScheduler.getInstance(this.d).a(task, delay);

    }

    public final synchronized com.xiaomi.a.a.Config a() {
        if (null == e) {
            Context context = this.d;
            com.xiaomi.a.a.Config.Builder builder = new com.xiaomi.a.a.Config.Builder().a(true);
            builder.d = DeviceIds.a(context);
            builder.e = 1048576L;
            com.xiaomi.a.a.Config.Builder eventBuilder = builder.b(false);
            eventBuilder.f = 86400L;
            com.xiaomi.a.a.Config.Builder perfBuilder = eventBuilder.c(false);
            perfBuilder.g = 86400L;
            e = perfBuilder.a(context);
        }
        return e;
    }

    public final com.xiaomi.a.a.EventRecord a(String contents) {
        com.xiaomi.a.a.EventRecord record = new com.xiaomi.a.a.EventRecord();
        record.d = contents;
        record.c = System.currentTimeMillis();
        record.b_4 = 5001;
        record.a = RandomIds.a(6);
        record.e = 1000;
        record.g = 1001;
        record.f = StringCodec._se_v1("").intern();
        record.h = this.d.getPackageName();
        record.i = this.f;

        return record;
    }

    public final void b() {
        if (!a(this.d).a().b) {
            return;
        }

        EventUploadTask job = new EventUploadTask(this.d);
        int minSeconds = (int) a(this.d).a().e;
        if (minSeconds < 1800) {
            minSeconds = 1800;
        }
        long lusecond = TimePreferences.a(this.d).a(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // run the job soon when the last run is older than the interval
        if (System.currentTimeMillis() - lusecond > minSeconds * 1000) {
            JobScheduler.getInstance(this.d).a(new EventUploadRunner(this, job), 10);
        }
        synchronized (ReportManager.class) {
            if (!JobScheduler.getInstance(this.d).a(job, minSeconds, 0)) {
                JobScheduler.getInstance(this.d).a(StringCodec._se_v1("").intern());
                JobScheduler.getInstance(this.d).a(job, minSeconds, 0);
            }
        }
    }

    public final void c() {
        if (!a(this.d).a().c) {
            return;
        }
        CounterUploadTask job = new CounterUploadTask(this.d);
        int minSeconds = (int) a(this.d).a().f;
        if (minSeconds < 1800) {
            minSeconds = 1800;
        }
        long lusecond = TimePreferences.a(this.d).a(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        if (System.currentTimeMillis() - lusecond > minSeconds * 1000) {
            JobScheduler.getInstance(this.d).a(new CounterUploadRunner(this, job), 15);
        }
        synchronized (ReportManager.class) {
            if (!JobScheduler.getInstance(this.d).a(job, minSeconds, 0)) {
                JobScheduler.getInstance(this.d).a(StringCodec._se_v1("").intern());
                JobScheduler.getInstance(this.d).a(job, minSeconds, 0);
            }
        }
    }
}
