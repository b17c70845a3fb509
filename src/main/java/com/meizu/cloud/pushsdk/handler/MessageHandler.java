package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** Handles one kind of push-service intent; false when the intent is not its kind. */
public interface MessageHandler {

    boolean handleIntent(Intent intent);
}
