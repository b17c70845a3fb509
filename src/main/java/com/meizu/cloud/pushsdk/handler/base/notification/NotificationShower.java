package com.meizu.cloud.pushsdk.handler.base.notification;

/** Takes down a notification that the SDK has shown. */
public interface NotificationShower {

    void cancel(int notifyId);
}
