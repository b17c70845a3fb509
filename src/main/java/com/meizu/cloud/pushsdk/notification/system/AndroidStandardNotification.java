/*
 * Renders a push message with the system's standard notification layout, adding no styling beyond
 * what StyledPushNotification already applies.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.StyledPushNotification;

/** The system's standard layout. */
public class AndroidStandardNotification extends StyledPushNotification {

    public AndroidStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
