package com.huawei.hms.aaid.task;

import android.content.Context;

/**
 * The client bound to the HMS Core app for push calls.
 */
public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
