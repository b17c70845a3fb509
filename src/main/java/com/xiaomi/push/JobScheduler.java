/*
 * A process-wide scheduler that runs jobs on one background thread and keeps their futures in
 * lists keyed by job id. Every public method is synchronized, and each list lookup first drops
 * finished futures, so a list holds only live runs.
 */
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
    private static volatile JobScheduler instance;
    /**
     * There is a single thread, so jobs never overlap, and a slow job delays every later one.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final HashMap<String, List<ScheduledFuture<?>>> jobs = new HashMap<>();

    public static abstract class Job implements Runnable {
        public abstract String getId();
    }

    /**
     * The context is not used; the first call creates the shared instance.
     */
    public static JobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (JobScheduler.class) {
                if (instance == null) {
                    instance = new JobScheduler();
                }
            }
        }
        return instance;
    }

    public final synchronized void schedule(Job task, int delaySeconds) {
        jobsOf(task.getId()).add(this.executor.schedule(task, delaySeconds, TimeUnit.SECONDS));
    }

    /**
     * Returns false without scheduling when the id still has any live future, one-shot or
     * periodic, so a second periodic request for a running id is ignored.
     */
    public final synchronized boolean schedulePeriodic(Job job, int periodSeconds, int initialDelaySeconds) {
        List<ScheduledFuture<?>> jobs = jobsOf(job.getId());
        if (!jobs.isEmpty()) {
            return false;
        }
        jobs.add(this.executor.scheduleAtFixedRate(job, initialDelaySeconds, periodSeconds, TimeUnit.SECONDS));
        return true;
    }

    public final synchronized void cancel(String id) {
        List<ScheduledFuture<?>> jobs = this.jobs.remove(id);
        if (jobs != null) {
            for (ScheduledFuture<?> job : jobs) {
                // Passing false lets a run already under way finish.
                job.cancel(false);
            }
        }
    }

    private List<ScheduledFuture<?>> jobsOf(String id) {
        List<ScheduledFuture<?>> jobs = this.jobs.get(id);
        if (jobs == null) {
            jobs = new ArrayList<>();
            this.jobs.put(id, jobs);
        }
        jobs.removeIf(ScheduledFuture::isDone);
        return jobs;
    }
}
