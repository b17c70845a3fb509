/*
 * Contract that classifies tasks by a type byte, builds message tasks and checks task prefixes.
 */
package com.igexin.base.runtime.task.handler;

import com.igexin.scheduler.Task;

/**
 * 把地址字符串转换成发送任务
 */
public interface Converter {
    byte typeOf(Task task);

    Task createMessage(Object msg, Object parent);

    boolean hasKnownPrefix(Task task);
}
