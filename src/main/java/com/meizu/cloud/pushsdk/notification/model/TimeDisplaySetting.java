package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** A display window: the message is shown only between its start and end (epoch ms, as text). */
public class TimeDisplaySetting implements Serializable {
    private final boolean timeDisplay;
    private final String startShowTime;
    private final String endShowTime;

    public TimeDisplaySetting(JSONObject json) {
        timeDisplay = json.optBoolean("timeDisplay");
        startShowTime = json.optString("startShowTime", "0");
        endShowTime = json.optString("endShowTime", String.valueOf(Long.MAX_VALUE));
    }

    public boolean isTimeDisplay() {
        return timeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
