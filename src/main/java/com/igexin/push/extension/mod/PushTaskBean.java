/*
 * Record of one pushed message: its ids, current and previous action numbers, a stop flag, and its
 * actions in a HashMap keyed by action id.
 */
package com.igexin.push.extension.mod;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送下来的一条消息：编号与它的动作
 */
public class PushTaskBean {
    private String id;
    private String taskId;
    private String messageId;
    private String appid;
    /**
     * Written through its setter; no getter reads it here.
     */
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    /**
     * Keyed by action id, so adding a second action with the same id replaces the first. A null id
     * is accepted as a key.
     */
    private final Map<String, BaseActionBean> actions = new HashMap<String, BaseActionBean>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCurrentActionid(int currentActionid) {
        this.currentActionid = currentActionid;
    }

    /**
     * 最近执行的动作
     */
    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void addAction(BaseActionBean action) {
        // The action must not be null, because its id is read before it is stored.
        actions.put(action.getActionId(), action);
    }

    public BaseActionBean getBaseAction(String actionId) {
        // Returns null when no action has that id.
        return actions.get(actionId);
    }

    /**
     * 记下要执行的动作
     */
    public void setPerActionid(int perActionid) {
        // Writes the same field that getPerActionid reads; the value is stored without any check.
        this.perActionid = perActionid;
    }
}
