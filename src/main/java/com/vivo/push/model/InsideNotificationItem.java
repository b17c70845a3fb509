/*
 * Parses a notification description from a JSON object into fixed fields and a string map, and
 * writes it back with toJson. Absent keys read as 0, false or null. msgId is neither read nor
 * written as JSON and is set only through setMsgId. The two picture URLs are the only fields that
 * can change after parsing, and only to null.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A notification that the SDK shows in the app, as the push-service app sends it in JSON. */
public final class InsideNotificationItem {
    private long msgId;
    private final int targetType;
    private final String targetContent;
    private final String title;
    private final String content;
    private final String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    private final boolean showBigPicOnMobileNet;
    private final int skipType;
    private final String skipContent;
    private final Map<String, String> params = new HashMap<>();

    public InsideNotificationItem(JSONObject object) {
        targetType = object.optInt("targetType");
        targetContent = object.optString("targetContent", null);
        title = object.optString("title", null);
        content = object.optString("content", null);
        iconUrl = object.optString("iconUrl", null);
        coverUrl = object.optString("coverUrl", null);
        purePicUrl = object.optString("purePicUrl", null);
        showBigPicOnMobileNet = object.optBoolean("showBigPicOnMobileNet");
        skipType = object.optInt("skipType");
        skipContent = object.optString("skipContent", null);
        // Each nested value is stored through optString, so a number such as 5 becomes the text
        // "5".
        JSONObject values = object.optJSONObject("params");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, values.optString(key));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        // org.json drops a key whose put value is null, so null fields such as a cleared coverUrl
        // are left out and read back as null again.
        return new JSONObject().put("targetType", targetType).put("targetContent", targetContent)
                .put("title", title).put("content", content).put("iconUrl", iconUrl).put("coverUrl", coverUrl)
                .put("purePicUrl", purePicUrl).put("showBigPicOnMobileNet", showBigPicOnMobileNet)
                .put("skipType", skipType).put("skipContent", skipContent).put("params", new JSONObject(params));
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

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void clearPurePicUrl() {
        purePicUrl = null;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    /**
     * The live map is returned, so a caller's changes show up in later toJson output.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
