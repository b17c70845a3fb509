package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.AndroidPicNotification;

/** The vendor's expandable picture layout; its own layout resources are not in the app, so it shows as the system's. */
public class ExpandablePicBuilder extends AndroidPicNotification {

    public ExpandablePicBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
