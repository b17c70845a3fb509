/*
 * Unregister result: the common code and message, plus a success flag that is false when the key
 * is missing or the JSON is malformed.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class UnRegisterStatus extends BasicPushStatus {
    private boolean isUnRegisterSuccess;

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parse(JSONObject json) {
        isUnRegisterSuccess = json.optBoolean("isUnRegisterSuccess");
    }

    public boolean isUnRegisterSuccess() {
        return isUnRegisterSuccess;
    }

    @Override
    public String toString() {
        return super.toString() + "{isUnRegisterSuccess=" + isUnRegisterSuccess + "}";
    }
}
