/*
 * Delayed task record with a key and a due time, kept in DataManager's task list.
 */
package com.igexin.push.data.bean;

/**
 * 一个延时任务：名称与到期时间
 */
public final class PushTaskBean {
    public String key;
    public long time;
}
