/*
 * A picture-only style that reuses AndroidPicNotification unchanged, showing the message's local
 * picture when the notification is expanded.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.system.AndroidPicNotification;

/** The picture-only style. */
public class PurePictureNotification extends AndroidPicNotification {

    public PurePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
