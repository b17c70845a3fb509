package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.Map;

/** The older form of a notification message, handed over as a Serializable. */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private Map<String, String> params;

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
