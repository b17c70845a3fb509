package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The video layout: the video's frame as the picture; a click opens the message's link. */
public class ExpandableVideoNotification extends AndroidPicNotification {

    public ExpandableVideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
