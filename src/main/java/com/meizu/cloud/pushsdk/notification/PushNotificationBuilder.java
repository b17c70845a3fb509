package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** What the app may set on the notifications the SDK shows: the package that a click goes to. */
public class PushNotificationBuilder {
    private final Context context;
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    /** The package set by the message or the app, else the app itself. */
    public String getClickPackageName() {
        return clickPackageName != null ? clickPackageName : context.getPackageName();
    }
}
