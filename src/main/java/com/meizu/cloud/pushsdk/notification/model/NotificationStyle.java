package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The notification's look: base style and inner layout (codes of {@code styleenum}), and the local
 * path of its picture for the picture layouts.
 */
public class NotificationStyle implements Serializable {
    private final int baseStyle;
    private final int innerStyle;
    private final String picturePath;

    public NotificationStyle(JSONObject json) {
        baseStyle = json.optInt("baseStyle");
        innerStyle = json.optInt("innerStyle");
        picturePath = json.optString("picture");
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }

    public String getPicturePath() {
        return picturePath;
    }
}
