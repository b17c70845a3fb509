package com.meizu.cloud.pushsdk.platform.message;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a push account call (register, switches, alias, tags...): a code and a message,
 * read from the server's JSON answer; subclasses read their own fields in {@link #parse}.
 */
public class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code");
            message = object.optString("message");
            parse(object);
        } catch (JSONException e) {
            DebugLogger.e("BasicPushStatus", "not a status: " + json);
        }
    }

    protected void parse(JSONObject json) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
