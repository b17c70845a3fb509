/*
 * Turns an unregister status broadcast into an UnRegisterStatus and forwards it to the handler
 * callback's onUnRegisterStatus. matches accepts one fixed action from one fixed sender package.
 * parseMessage reads the status from a string extra, or from a serializable extra when that string
 * is empty. When the status reports success, it also overwrites this app's stored push id.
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
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.PushPreferences;

public class UnRegisterStatusHandler extends BaseMessageHandler {

    public UnRegisterStatusHandler(Context context, HandlerCallback phoneCallback) {
        super(context,phoneCallback);
    }

    @Override
    public int getFlag() {
        // 1024 is a single bit, distinct from the 2048 and 4096 of the tag and alias handlers.
        return 1024;
    }

    public void handleStatus(UnRegisterStatus unRegisterStatus, ActionCallback mCallback) {
        // Nothing is reported when there is no callback or no status.
        if(null==getHandler() || null == unRegisterStatus) return;
        getHandler().onUnRegisterStatus(getContext(),unRegisterStatus);
    }

    @Override
    public void showNotification(Object mStatus , ActionCallback mCallback) {
        handleStatus((UnRegisterStatus)mStatus, mCallback);
    }

    @Override
    public boolean matches(android.content.Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(),StringCodec._se_v1("").intern());
        String action = intent.getAction();
        if(StringCodec._se_v1("").intern().equals(action)){
            String sourcePackage = getSourcePackage(intent);
            // Both checks must pass; a matching action from another package returns false.
            if(StringCodec._se_v1("").intern().equals(sourcePackage))return true;
        }
        return false;
    }

    @Override
    public Object parseMessage(android.content.Intent intent) {
        return parseStatus(intent);
    }

    public UnRegisterStatus parseStatus(android.content.Intent intent) {
        UnRegisterStatus status = null;
        String content =  intent.getStringExtra(StringCodec._se_v1("").intern());
        // A null or empty string sends parsing to the serializable extra instead.
        if(!TextUtils.isEmpty(content)){
            status = StatusParser.parseUnRegisterStatus(content);
        }else{
            status = (UnRegisterStatus)intent.getSerializableExtra(StringCodec._se_v1("").intern());
        }
        // After a successful unregister, the push id saved for this app's package is replaced with
        // an empty value.
        if(status.isUnRegisterSuccess()){
            PushPreferences.putPushId(getContext(),"",getContext().getPackageName());
        }
        return status;
    }



}
