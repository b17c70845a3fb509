package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.AndroidStandardNotification;

/** The vendor's standard layout; its own layout resources are not in the app, so it shows as the system's. */
public class ExpandableStandardBuilder extends AndroidStandardNotification {

    public ExpandableStandardBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
