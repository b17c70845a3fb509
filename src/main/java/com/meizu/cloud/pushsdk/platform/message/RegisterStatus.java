/*
 * Register result: the push id and how many seconds it stays valid, parsed from the server's JSON
 * or filled in through the setters.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parse(JSONObject json) {
        // Missing keys give "" and 0. The fields have no initializers, since those would run after
        // this super-constructor call and erase the values.
        pushId = json.optString("pushId");
        expireTime = json.optInt("expireTime");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /** Seconds the push id stays valid. */
    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
