/*
 * Copies a MessageV3's title, content and task id and turns its params map into JSON text; a
 * message with no params gives null, and {a=1} gives {"a":"1"}, since the values are already
 * strings.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/** A message as the app sees it: title, content, its custom values as JSON, and its task. */
public class MzPushMessage {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage pushMessage = new MzPushMessage();
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.taskId = message.getTaskId();
        pushMessage.selfDefineContentString = message.getParamsMap() == null ? null
                : new JSONObject(message.getParamsMap()).toString();
        return pushMessage;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title=" + title + ", content=" + content + ", taskId=" + taskId
                + ", selfDefineContentString=" + selfDefineContentString + "}";
    }
}
