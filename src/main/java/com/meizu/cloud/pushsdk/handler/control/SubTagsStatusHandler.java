/*
 * Turns a sub-tags status broadcast into a SubTagsStatus and forwards it to the handler callback's
 * onSubTagsStatus. matches filters on one fixed action and one fixed sender package. parseMessage
 * reads the status from a string extra, or falls back to a serializable extra. Unlike the alias
 * and unregister handlers, parsing stores nothing locally.
 */
package com.meizu.cloud.pushsdk.handler.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsStatusHandler extends BaseMessageHandler {

    public SubTagsStatusHandler(Context context, HandlerCallback phoneCallback) {
       super(context,phoneCallback);
    }

    @Override
    public int getFlag() {
         // 2048 is one bit, distinct from the values used by the alias (4096) and unregister
         // (1024) handlers.
         return 2048;
    }

    public void handleStatus(SubTagsStatus subTagsStatus, ActionCallback mCallback) {
        // A missing callback or a null status ends the call without reporting anything.
        if(null==getHandler() || null == subTagsStatus)return;
        getHandler().onSubTagsStatus(getContext(),subTagsStatus);
    }

    @Override
    public void showNotification(Object mStatus, ActionCallback mCallback) {
        // The argument must be the SubTagsStatus returned by parseMessage, or the cast throws.
        handleStatus((SubTagsStatus) mStatus, mCallback);
    }

    @Override
    public boolean matches(android.content.Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(),StringCodec._se_v1("").intern());
        String action = intent.getAction();
        if(StringCodec._se_v1("").intern().equals(action)){
          String sourcePackage = getSourcePackage(intent);
          // True only when both the action and the sender package match.
          if(StringCodec._se_v1("").intern().equals(sourcePackage))return true;
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseStatus(intent);
    }

    public SubTagsStatus parseStatus(android.content.Intent intent) {
        String content =  intent.getStringExtra(StringCodec._se_v1("").intern());
        SubTagsStatus status = null;
        // A non-empty string is parsed; a null or empty one falls back to the serializable form.
        if(!TextUtils.isEmpty(content)) {
            status = StatusParser.parseSubTagsStatus(content);
        }else{
            status = (SubTagsStatus) intent.getSerializableExtra(StringCodec._se_v1("").intern());
        }
        return status;
    }

}
