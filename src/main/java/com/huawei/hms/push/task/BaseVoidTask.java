/*
 * Base for push API calls whose reply completes a TaskCompletionSource of Void, with subclasses
 * handling the reply in doExecute. Of the constructor's arguments only the URI is kept. The
 * defaults are API level 1 and minimum APK version 0, and subclasses may override them.
 */
package com.huawei.hms.push.task;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.TaskCompletionSource;

/**
 * A push API call answered by the HMS Core app with no result value.
 */
public abstract class BaseVoidTask {
    private final String uri;

    public BaseVoidTask(String packageName, String uri, String token) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode errorCode, String response,
                                   TaskCompletionSource<Void> taskCompletionSource);

    public int getApiLevel() {
        return 1;
    }

    public int getMinApkVersion() {
        return 0;
    }
}
