package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.AndroidTextNotification;

/** The vendor's expandable text layout; its own layout resources are not in the app, so it shows as the system's. */
public class ExpandableTextBuilder extends AndroidTextNotification {

    public ExpandableTextBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
