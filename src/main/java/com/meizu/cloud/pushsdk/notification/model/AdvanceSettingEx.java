package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** The notification's own sound: the name of a raw resource of the app, or none. */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public AdvanceSettingEx(JSONObject json) {
        soundTitle = json.optString("soundTitle", null);
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
