package com.xiaomi.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs one-shot and periodic jobs, each known by its id. */
public class JobScheduler {
    private static volatile JobScheduler c;
    private final ScheduledExecutorService a_2 = Executors.newSingleThreadScheduledExecutor();
    private final HashMap<String, List<ScheduledFuture<?>>> b = new HashMap<>();

    public static abstract class Job implements Runnable {
        public abstract String a();
    }

    public static JobScheduler getInstance(Context context) {
        if (c == null) {
            synchronized (JobScheduler.class) {
                if (c == null) {
                    c = new JobScheduler();
                }
            }
        }
        return c;
    }

    public final synchronized void a(Job task, int delaySeconds) {
        b(task.a()).add(this.a_2.schedule(task, delaySeconds, TimeUnit.SECONDS));
    }

    public final synchronized boolean a(Job job, int periodSeconds, int initialDelaySeconds) {
        List<ScheduledFuture<?>> jobs = b(job.a());
        if (!jobs.isEmpty()) {
            return false;
        }
        jobs.add(this.a_2.scheduleAtFixedRate(job, initialDelaySeconds, periodSeconds, TimeUnit.SECONDS));
        return true;
    }

    public final synchronized void a(String id) {
        List<ScheduledFuture<?>> jobs = this.b.remove(id);
        if (jobs != null) {
            for (ScheduledFuture<?> job : jobs) {
                job.cancel(false);
            }
        }
    }

    private List<ScheduledFuture<?>> b(String id) {
        List<ScheduledFuture<?>> jobs = this.b.get(id);
        if (jobs == null) {
            jobs = new ArrayList<>();
            this.b.put(id, jobs);
        }
        jobs.removeIf(ScheduledFuture::isDone);
        return jobs;
    }
}
