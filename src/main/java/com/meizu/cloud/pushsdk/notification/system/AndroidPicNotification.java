/*
 * A style that decodes the message's local picture into a BigPictureStyle, leaving the
 * notification plain when there is no usable picture.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.StyledPushNotification;

/** The expandable picture layout: the message's picture (a local file) when expanded, plain without one. */
public class AndroidPicNotification extends StyledPushNotification {

    public AndroidPicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
        // A null style or an empty path skips decoding.
        String path = message.getNotificationStyle() == null ? null : message.getNotificationStyle().getPicturePath();
        // decodeFile returns null for a missing or undecodable file, so the notification stays
        // plain instead of failing; the picture is decoded at full size on the calling thread.
        Bitmap picture = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (picture != null) {
            notification.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
    }
}
