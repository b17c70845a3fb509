/*
 * Converts notification items to a JSON string and back. It also maps an item's title, skip type,
 * skip content and params into a UPSNotificationMessage. Conversion failures are logged and yield
 * null.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a notification item to and from the JSON it travels in. */
public final class NotifyMessageUtil {
    private static final String TAG = "NotifyMessageUtil";

    private NotifyMessageUtil() {
    }

    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            return item.toJson().toString();
        } catch (JSONException e) {
            Logger2.error(TAG, "item to json failed", e);
            return null;
        }
    }

    /**
     * Needs a non-null item; unlike toJson, it has no null check.
     */
    public static UPSNotificationMessage toUpsNotificationMessage(InsideNotificationItem item) {
        return new UPSNotificationMessage(item.getTitle(), item.getSkipType(), item.getSkipContent(), item.getParams());
    }

    public static InsideNotificationItem fromJson(String json) {
        try {
            // Returns null when the JSON is malformed or the item constructor rejects it with a
            // JSONException.
            return new InsideNotificationItem(new JSONObject(json));
        } catch (JSONException e) {
            Logger2.error(TAG, "bad notification json", e);
            return null;
        }
    }
}
