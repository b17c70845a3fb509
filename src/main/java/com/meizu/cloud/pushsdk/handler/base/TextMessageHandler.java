/*
 * Handles plain-text push intents and hands the text to the handler callback's onTextMessage().
 * matches() accepts one action outright, or a second action only when a certain extra is
 * non-empty. SwitchMessageHandler makes the opposite choice for that second action. parseText()
 * reads the text extra and stores it, together with an int 0, through PackageTimeUtils under this
 * app's package name before returning it.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

public class TextMessageHandler extends BaseMessageHandler {
    public TextMessageHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getFlag() {
        // Flag 16 sets this handler apart from the others, which return 2, 8 and 32.
        return 16;
    }

    @Override
    public void showNotification(Object message, ActionCallback callback) {
        dispatchText((String) message, callback);
    }


    public void dispatchText(String message, ActionCallback callback) {
        // Without a handler callback the parsed text is dropped without notice.
        if (getHandler() != null) {
            getHandler().onTextMessage(getContext(), message);
        }
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        String action = intent.getAction();
        String uploadPackage = null;
        if (!StringCodec._se_v1("").intern().equals(action)) {
            String sourceAction = intent.getAction();
            if (!StringCodec._se_v1("").intern().equals(sourceAction)) {
                return false;
            }
            uploadPackage = intent.getStringExtra(StringCodec._se_v1("").intern());
            // An empty value in this extra leaves the intent to SwitchMessageHandler.
            if(TextUtils.isEmpty(uploadPackage)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseText(intent);
    }


    public String parseText(Intent intent) {
        String text = intent.getStringExtra(StringCodec._se_v1("").intern());
        // The text is stored even when null. The int written next is always 0, keyed by the same
        // package name.
        PackageTimeUtils.saveString(getContext(), text, getContext().getPackageName());
        PackageTimeUtils.saveInt(getContext(), 0, getContext().getPackageName());
        return text;
    }
}
