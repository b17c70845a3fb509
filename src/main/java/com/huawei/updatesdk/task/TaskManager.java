package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.base.common.log.impl.output.Logger2;
import com.huawei.updatesdk.bean.factory.ServerRequestTask;
import com.huawei.updatesdk.base.core.request.callback.ResponseListener;
import com.huawei.updatesdk.service.bean.RequestParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<AsyncTask>();

    public static ServerRequestTask createTask(
            RequestParams requestParams,
            ResponseListener responseListener) {
        ServerRequestTask task = new ServerRequestTask(requestParams, responseListener);
        TaskManager.startTask(task, requestParams);
        return task;
    }

    public static List<AsyncTask> getTasks() {
        return TaskManager.tasks;
    }

    public static void addTask(AsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }
        // Drop finished or cancelled tasks before adding the new one.
        for (AsyncTask task : tasks) {
            if (task != null && (task.getStatus() == AsyncTask.Status.FINISHED ||
                    task.isCancelled())) {
                tasks.remove(task);
            }
        }
        tasks.add(asyncTask);
    }

    private static void startTask(
            ServerRequestTask asyncTask,
            RequestParams requestParams) {

        String errorMessage =
                StringCodec.decode("").intern() +
                        ThreadPools.primaryExecutor.getActiveCount() +
                        StringCodec.decode("").intern() +
                        ThreadPools.primaryExecutor.getTaskCount();
        Logger2.logError(
                StringCodec.decode("").intern(),
                errorMessage);

        asyncTask.executeOn(ThreadPools.primaryExecutor);
    }
}
