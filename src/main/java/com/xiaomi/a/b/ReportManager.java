/*
 * Process-wide singleton that caches event and counter records in stores, flushes them once enough
 * pile up or after a delay, and schedules periodic uploads. Adds and flushes queued by the tasks
 * run on one single-thread executor; the scheduled jobs only check counts and queue work onto it.
 * ReportClient.init hands eventMap and counterMap to the stores, and these maps are what the
 * counting methods sum. The Config comes from init or, failing that, from a lazily built default
 * with events and counters off.
 */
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


    public Context context;
    /**
     * A single thread, so queued adds and flushes run one after another.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    private static volatile ReportManager instance = null;
    public com.xiaomi.a.a.Config config;
    /**
     * Delay passed to the scheduler before a pending flush job runs: 30 on engineering builds, 10
     * otherwise.
     */
    private static final int flushDelay = BuildInfo.isEngineeringBuild() ? 30 : 10;

    /**
     * Two levels of keys: an outer key, then an inner key per record. countCounters sums the count
     * field of the CounterRecord values.
     */
    public HashMap<String, HashMap<String, com.xiaomi.a.a.BaseRecord>> counterMap = new HashMap<String, HashMap<String, com.xiaomi.a.a.BaseRecord>>();

    /**
     * Holds a list of records per key; countEvents sums the list sizes.
     */
    public HashMap<String, ArrayList<com.xiaomi.a.a.BaseRecord>> eventMap = new HashMap<String, ArrayList<com.xiaomi.a.a.BaseRecord>>();


    public com.xiaomi.a.c.EventStore eventStore;
    public com.xiaomi.a.c.CounterStore counterStore;
    public String f;

    /**
     * Uses double-checked locking on a volatile field; the context from the first call is kept and
     * later contexts are ignored.
     */
    public static ReportManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager(context);
                }
            }
        }

        return instance;
    }

    private ReportManager(Context context) {
        this.context = context;
    }

    public static ExecutorService getExecutor(ReportManager manager) {
        return manager.executor;
    }

    public static int getEventCount(ReportManager manager) {
        return manager.countEvents();
    }

    public static void flushEvents(ReportManager manager) {
        manager.flushEventStore();
    }

    //事件
    public static void addEvent(ReportManager manager, com.xiaomi.a.a.EventRecord e) {
        // With no store set, as before init runs, the record is dropped.
        com.xiaomi.a.c.RecordStore store = manager.eventStore;
        if (store != null) {

            store.add(e);

            // At 10 or more cached events, the store is flushed at once and a scheduled job whose
            // id comes from StringCodec is cancelled; below that, a flush job is scheduled after
            // flushDelay. For example, the 10th cached event triggers an immediate flush.
            if (manager.countEvents() >= 10) {
                manager.flushEventStore();
                JobScheduler.getInstance(manager.context).cancel(StringCodec._se_v1("").intern());
            } else {
                manager.schedule(new EventFlushJob(manager), flushDelay);
            }
        }

    }

    public static int getCounterCount(ReportManager manager) {
        return manager.countCounters();
    }

    /**
     * Exceptions from the store are logged as warnings and swallowed, so a failing flush never
     * propagates to the executor or the caller.
     */
    private void flushEventStore() {
        try {
            this.eventStore.flush();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.Logger.logWarning(StringCodec._se_v1("").intern() + e.getMessage());
        }
    }

    private void flushCounterStore() {
        try {
            this.counterStore.flush();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.Logger.logWarning(StringCodec._se_v1("").intern() + e.getMessage());
        }
    }

    //counter
    public static void addCounter(ReportManager manager, com.xiaomi.a.a.CounterRecord c) {
        com.xiaomi.a.c.RecordStore store = manager.counterStore;
        if (store != null) {
            store.add(c);
            // Unlike events, the threshold applies to the sum of count fields, not the number of
            // records: two records with counts 4 and 6 already reach 10.
            if (manager.countCounters() >= 10) {
                manager.flushCounterStore();
                JobScheduler.getInstance(manager.context).cancel(StringCodec._se_v1("").intern());
            } else {
                manager.schedule(new CounterFlushJob(manager), flushDelay);
            }
        }
    }

    public static void flushCounters(ReportManager manager) {
        manager.flushCounterStore();
    }

    //event计数
    private int countEvents() {
        int eventCountSum = 0;
        if (this.eventMap != null) {
            Set<String> events = this.eventMap.keySet();

            for (String event : events) {
                ArrayList<com.xiaomi.a.a.BaseRecord> logs = this.eventMap.get(event);
                // A null list counts as zero.
                eventCountSum += null != logs ? logs.size() : 0;
            }
        }
        return eventCountSum;
    }

    // sums the counts of all cached counter records
    private int countCounters() {
        int counterCountSum = 0;
        if (this.counterMap != null) {

            Set<String> counters = this.counterMap.keySet();

            for (String k : counters) {
                final HashMap<String, com.xiaomi.a.a.BaseRecord> vv = this.counterMap.get(k);
                if (vv != null) {
                    Set<String> cvalues = vv.keySet();
                    for (String cvalue : cvalues) {
                        com.xiaomi.a.a.BaseRecord r = vv.get(cvalue);
                        if (r instanceof com.xiaomi.a.a.CounterRecord) {
                            com.xiaomi.a.a.CounterRecord c = (com.xiaomi.a.a.CounterRecord) r;
                            counterCountSum += c.count;
                        }

                    }
                }
            }
        }
        return counterCountSum;
    }

    private void schedule(JobScheduler.Job task, int delay) {
        JobScheduler.getInstance(this.context).schedule(task, delay);

    }

    /**
     * Synchronized, so concurrent first calls build only one default. The default enables the
     * master flag, takes the device id, sets the size to 1048576, and keeps both event and perf
     * reporting off with 86400 intervals.
     */
    public final synchronized com.xiaomi.a.a.Config getConfig() {
        if (null == config) {
            com.xiaomi.a.a.Config.Builder builder = new com.xiaomi.a.a.Config.Builder().setEnabled(true);
            builder.d = DeviceIds.get(context);
            builder.maxFileSize = 1048576L;
            com.xiaomi.a.a.Config.Builder eventBuilder = builder.setEventEnabled(false);
            eventBuilder.eventUploadInterval = 86400L;
            com.xiaomi.a.a.Config.Builder perfBuilder = eventBuilder.setPerfEnabled(false);
            perfBuilder.perfUploadInterval = 86400L;
            config = perfBuilder.build(context);
        }
        return config;
    }

    /**
     * Fills a new record with the given contents, the current time in milliseconds, the fixed
     * values 5001, 1000 and 1001, an id from RandomIds.generate(6), a StringCodec string, the
     * package name and this manager's f.
     */
    public final com.xiaomi.a.a.EventRecord newEventRecord(String contents) {
        com.xiaomi.a.a.EventRecord record = new com.xiaomi.a.a.EventRecord();
        record.d = contents;
        record.c = System.currentTimeMillis();
        record.b_4 = 5001;
        record.a = RandomIds.generate(6);
        record.e = 1000;
        record.g = 1001;
        record.f = StringCodec._se_v1("").intern();
        record.h = this.context.getPackageName();
        record.i = this.f;

        return record;
    }

    public final void startEventUpload() {
        // Nothing is scheduled while event reporting is off.
        if (!getInstance(this.context).getConfig().eventEnabled) {
            return;
        }

        EventUploadTask job = new EventUploadTask(this.context);
        int minSeconds = (int) getInstance(this.context).getConfig().eventUploadInterval;
        // Intervals below 1800 seconds are raised to 1800, so a configured 600 still gives a
        // threshold of 1,800,000 ms.
        if (minSeconds < 1800) {
            minSeconds = 1800;
        }
        // The last upload time, read from TimePreferences under StringCodec keys and compared with
        // currentTimeMillis as milliseconds.
        long lusecond = TimePreferences.getInstance(this.context).getLong(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // run the job soon when the last run is older than the interval
        if (System.currentTimeMillis() - lusecond > minSeconds * 1000) {
            // With the default 86400 interval the threshold is 86,400,000 ms, so a day without an
            // upload queues this runner after a delay of 10.
            JobScheduler.getInstance(this.context).schedule(new EventUploadRunner(this, job), 10);
        }
        synchronized (ReportManager.class) {
            // If schedulePeriodic reports failure, the job under a StringCodec id is cancelled and
            // scheduling is retried once. The class lock keeps the event and counter starters from
            // interleaving this sequence.
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(job, minSeconds, 0)) {
                JobScheduler.getInstance(this.context).cancel(StringCodec._se_v1("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(job, minSeconds, 0);
            }
        }
    }

    /**
     * Follows the same steps as startEventUpload for perf counters, using perfUploadInterval, a
     * delay of 15 for the one-off runner, and TimePreferences keys from StringCodec.
     */
    public final void startCounterUpload() {
        if (!getInstance(this.context).getConfig().perfEnabled) {
            return;
        }
        CounterUploadTask job = new CounterUploadTask(this.context);
        int minSeconds = (int) getInstance(this.context).getConfig().perfUploadInterval;
        if (minSeconds < 1800) {
            minSeconds = 1800;
        }
        long lusecond = TimePreferences.getInstance(this.context).getLong(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // Uses the same 1800-second floor and millisecond comparison as for events.
        if (System.currentTimeMillis() - lusecond > minSeconds * 1000) {
            JobScheduler.getInstance(this.context).schedule(new CounterUploadRunner(this, job), 15);
        }
        synchronized (ReportManager.class) {
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(job, minSeconds, 0)) {
                JobScheduler.getInstance(this.context).cancel(StringCodec._se_v1("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(job, minSeconds, 0);
            }
        }
    }
}
