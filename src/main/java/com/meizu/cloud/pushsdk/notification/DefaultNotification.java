/*
 * The plain style, which inherits show() unchanged because the base applyStyle adds nothing.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** The plain style. */
public class DefaultNotification extends StyledPushNotification {

    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
