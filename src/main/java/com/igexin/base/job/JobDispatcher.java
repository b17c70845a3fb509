/*
 * Schedules the component named by an Intent as an immediate job through JobScheduler on Android
 * 8.0 (API 26) and later. It returns false below that level or when the context, intent or
 * component is missing. A job ID is kept per component class in a lock-guarded map, so repeated
 * calls for one class reuse its ID. The JobInfo and an object built reflectively from the Intent
 * are passed to a JobScheduler method looked up by decoded name, and any failure there is printed
 * and reported as false.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class JobDispatcher {
    private static JobDispatcher instance;
    /**
     * Maps a component class name to its job ID; values stay distinct because a new ID is only
     * stored after it has been checked against all values already present.
     */
    private final Map<String, Integer> jobIds = new HashMap();
    private final Object lock = new Object();

    private JobDispatcher() {
    }

    /**
     * Lazily creates the one shared instance; the class monitor makes concurrent first calls end
     * up with the same object.
     */
    public static synchronized JobDispatcher getInstance() {
        JobDispatcher jobDispatcher;
        synchronized (JobDispatcher.class) {
            if (instance == null) {
                instance = new JobDispatcher();
            }
            jobDispatcher = instance;
        }
        return jobDispatcher;
    }

    public final boolean scheduleJob(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        String str = intent.getComponent().getClassName();
        int jobId;
        // 为每个组件分配一个不重复的随机任务ID
        synchronized (this.lock) {
            if (this.jobIds.containsKey(str)) {
                jobId = this.jobIds.get(str);
            } else {
                // Keeps drawing until the ID is not held by another component, so two classes
                // never share an ID.
                do {
                    jobId = RandomUtil.getRandomInt(9);
                } while (this.jobIds.values().contains(jobId));
                this.jobIds.put(str, jobId);
            }
        }
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringCodec.decode("").intern());
            // A zero override deadline lets the job run as soon as the scheduler picks it up,
            // since no other constraints are set.
            JobInfo jobInfo = new JobInfo.Builder(jobId, intent.getComponent()).
                    setOverrideDeadline(0).build();// 设置任务调度执行最大延时
            // 通过反射创建包装Intent的对象并提交给JobScheduler
            Class wrapperClass = Class.forName(StringCodec.decode("").intern());
            Object wrapper = wrapperClass.getConstructor(new Class[]{Intent.class}).newInstance(new Object[]{intent});
            // The method is resolved with the exact parameter types (JobInfo, wrapper class); if
            // no such method exists, the exception lands in the catch below and the call returns
            // false.
            JobScheduler.class.getDeclaredMethod(StringCodec.decode("").intern(), new Class[]{JobInfo.class, wrapperClass}).invoke(jobScheduler, new Object[]{jobInfo, wrapper});
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }
}
