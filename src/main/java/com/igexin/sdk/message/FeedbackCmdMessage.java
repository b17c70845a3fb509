/*
 * Immutable, serializable value object for one feedback command; all fields are final and set only
 * by the constructor, and their String, long and int types are all serializable.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * 交给应用的回执消息
 */
public class FeedbackCmdMessage implements Serializable {
    public final String taskId;
    public final String actionId;
    public final String result;
    public final long timestamp;
    public final int action;

    public FeedbackCmdMessage(String taskId, String actionId, String result, long timestamp, int action) {
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timestamp = timestamp;
        this.action = action;
    }
}
