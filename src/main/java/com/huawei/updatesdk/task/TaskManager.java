/*
 * Creates request tasks and starts them on ThreadPools.primaryExecutor, logging the pool's
 * activity first. It also holds a shared list of AsyncTask instances that addTask prunes of
 * finished or cancelled entries before appending. createTask does not add its task to that list.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.a.b.c.RequestTask;
import com.huawei.updatesdk.a.b.c.c.RequestListener;
import com.huawei.updatesdk.a.b.c.c.RequestBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {
    /**
     * CopyOnWriteArrayList lets addTask remove entries while looping, because each loop walks a
     * snapshot and never sees the concurrent change.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<AsyncTask>();

    public static RequestTask createTask(
            RequestBean requestParams,
            RequestListener responseListener) {
        RequestTask task = new RequestTask(requestParams, responseListener);
        TaskManager.startTask(task, requestParams);
        return task;
    }

    /**
     * Returns the live shared list, not a copy, so changes made by the caller affect every user.
     */
    public static List<AsyncTask> getTasks() {
        return TaskManager.tasks;
    }

    public static void addTask(AsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }
        // Drop finished or cancelled tasks before adding the new one.
        for (AsyncTask task : tasks) {
            // Only finished or cancelled tasks are dropped. Pending and running tasks stay in the
            // list.
            if (task != null && (task.getStatus() == AsyncTask.Status.FINISHED ||
                    task.isCancelled())) {
                tasks.remove(task);
            }
        }
        tasks.add(asyncTask);
    }

    private static void startTask(
            RequestTask asyncTask,
            RequestBean requestParams) {

        // getActiveCount and getTaskCount are approximate snapshots and are used here only for the
        // log line.
        String errorMessage =
                StringCodec.decode("").intern() +
                        ThreadPools.primaryExecutor.getActiveCount() +
                        StringCodec.decode("").intern() +
                        ThreadPools.primaryExecutor.getTaskCount();
        LogUtil.logError(
                StringCodec.decode("").intern(),
                errorMessage);

        // The primary pool has two threads and an unbounded queue, so a third concurrent request
        // waits until a thread is free.
        asyncTask.start(ThreadPools.primaryExecutor);
    }
}
