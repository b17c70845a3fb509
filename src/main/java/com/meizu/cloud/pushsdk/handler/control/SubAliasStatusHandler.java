/*
 * Turns a sub-alias status broadcast into a SubAliasStatus and forwards it to the handler
 * callback. matches accepts one fixed action from one fixed sender package. parseMessage builds
 * the status from a string extra, or from a serializable extra when that string is empty, and
 * saves the alias when the code equals a fixed value. showNotification then passes the result to
 * handleStatus.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

public class SubAliasStatusHandler extends BaseMessageHandler {
    public SubAliasStatusHandler(Context context, HandlerCallback phoneCallback) {
       super(context,phoneCallback);
    }

    /**
     * The alias is stored under the receiving app's own package name, taken from the context.
     */
    private void notifyAlias(String aliasName){
        PackageTimeUtils.saveSubAlias(getContext(), getContext().getPackageName(),aliasName);
    }
    @Override
    public int getFlag() {
        // 4096 is a single bit, distinct from the 2048 and 1024 returned by the tag and unregister
        // handlers.
        return 4096;
    }

    public void handleStatus(SubAliasStatus subAliasStatus, ActionCallback mCallback) {
        if(null==getHandler() || null == subAliasStatus)return;

        getHandler().onSubAliasStatus(getContext(),subAliasStatus);
    }

    @Override
    public void showNotification(Object mStatus, ActionCallback mCallback) {
        // Only a SubAliasStatus, as produced by parseMessage, is accepted; any other type throws
        // ClassCastException.
        handleStatus((SubAliasStatus)mStatus, mCallback);
    }

    @Override
    public boolean matches(android.content.Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(),StringCodec._se_v1("").intern());
        String action = intent.getAction();
        if(StringCodec._se_v1("").intern().equals(action)){
          String sourcePackage = getSourcePackage(intent);
          if(StringCodec._se_v1("").intern().equals(sourcePackage))return true;
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseStatus(intent);
    }

    public SubAliasStatus parseStatus(android.content.Intent intent) {
        SubAliasStatus status = null;
        // The text form wins; the serializable extra is read only when this string is null or
        // empty.
        String content =  intent.getStringExtra(StringCodec._se_v1("").intern());
        if(!TextUtils.isEmpty(content)){
            status = StatusParser.parseSubAliasStatus(content);
        }else{
            status = (SubAliasStatus)intent.getSerializableExtra(StringCodec._se_v1("").intern());
        }
        String code = status.getCode();
        // With the constant on the left of equals, a null code just skips saving the alias.
        if (StringCodec._se_v1("").intern().equals(code)) {
            notifyAlias(status.getAlias());
        }
        return status;
    }
}
