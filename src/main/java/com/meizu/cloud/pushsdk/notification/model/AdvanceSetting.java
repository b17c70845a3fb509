/*
 * Reads the three alert flags from JSON into a NotifyType that is kept for the object's life. Each
 * flag defaults to true when its key is missing, so an empty object turns all three on.
 * StyledPushNotification turns these flags into Notification defaults.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** How a notification alerts: sound, lights, vibration. */
public class AdvanceSetting implements Serializable {
    private final NotifyType notifyType = new NotifyType();

    public AdvanceSetting(JSONObject json) {
        // optBoolean also accepts the strings "true" and "false", and any other value falls back
        // to the default true.
        notifyType.setSound(json.optBoolean("sound", true));
        notifyType.setLights(json.optBoolean("lights", true));
        notifyType.setVibrate(json.optBoolean("vibrate", true));
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public static class NotifyType implements Serializable {
        private boolean sound;
        private boolean lights;
        private boolean vibrate;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }
}
