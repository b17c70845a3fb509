/*
 * Parses a pass-through message's target type, target and content from JSON text and writes the
 * same three fields back; msgId is kept apart and never written.
 */
package com.vivo.push.model;

import com.vivo.push.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: content for the app, shown by nobody. */
public final class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String targetContent;
    private String content;

    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            targetType = object.optInt("targetType");
            targetContent = object.optString("targetContent", null);
            content = object.optString("content", null);
        } catch (JSONException e) {
            Logger2.error("UnvarnishedMessage", "bad message json", e);
        }
    }

    public String unpackToJson() {
        try {
            // Null strings drop out of the output, since org.json removes a key put with null.
            return new JSONObject().put("targetType", targetType).put("targetContent", targetContent)
                    .put("content", content).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return targetContent;
    }

    public String getContent() {
        return content;
    }
}
