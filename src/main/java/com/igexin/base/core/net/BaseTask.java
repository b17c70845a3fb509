/*
 * Adds to the scheduler Task a public packet object and target url for subclasses to use.
 */
package com.igexin.base.core.net;

import com.igexin.scheduler.Task;

/**
 * 发往某地址的数据包任务
 */
public abstract class BaseTask extends Task {
    public Object packet;
    public String url;
}
