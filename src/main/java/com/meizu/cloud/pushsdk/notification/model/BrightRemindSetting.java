package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** Whether the message waits for the screen to be on before it is shown. */
public class BrightRemindSetting implements Serializable {
    private final boolean brightRemind;

    public BrightRemindSetting(JSONObject json) {
        brightRemind = json.optBoolean("brightRemind");
    }

    public boolean getIsBrightRemind() {
        return brightRemind;
    }
}
