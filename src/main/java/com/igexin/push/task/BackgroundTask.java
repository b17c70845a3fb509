package com.igexin.push.task;

import com.igexin.scheduler.Task;

/**
 * 在调度线程上执行的后台任务
 */
public abstract class BackgroundTask extends Task {
}
