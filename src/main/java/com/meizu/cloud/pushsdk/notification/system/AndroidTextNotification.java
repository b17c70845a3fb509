/*
 * Renders a push message as an expandable notification whose expanded view carries the message
 * content as big text.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.StyledPushNotification;

/** The expandable text layout: the whole content when expanded. */
public class AndroidTextNotification extends StyledPushNotification {

    public AndroidTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    /**
     * Overrides the base's applyStyle hook; a later setStyle call on the same builder would
     * replace this style.
     */
    @Override
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
        notification.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
