/*
 * Switch status of a package: the common code and message, plus both message-switch flags read
 * from the server's JSON.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class PushSwitchStatus extends BasicPushStatus {
    /**
     * These fields have no initializers because parse runs inside the super constructor; an
     * initializer would run afterwards and overwrite the parsed value.
     */
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parse(JSONObject json) {
        switchNotificationMessage = json.optBoolean("switchNotificationMessage");
        switchThroughMessage = json.optBoolean("switchThroughMessage");
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    @Override
    public String toString() {
        return super.toString() + "{switchNotificationMessage=" + switchNotificationMessage
                + ", switchThroughMessage=" + switchThroughMessage + "}";
    }
}
