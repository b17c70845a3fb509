/*
 * Handles push-switch status results sent by intent. matches accepts only a fixed action from a
 * fixed source package. parseStatus builds a PushSwitchStatus from a serialized map or from a
 * Serializable extra. When the status code equals a fixed value, it saves the notification switch
 * and the pass-through message switch for the target package in PackageTimeUtils. showNotification
 * forwards the status to the handler's onPushStatus callback.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

public class SwitchHandler
        extends BaseMessageHandler {

    public SwitchHandler(Context context,
                         HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        return 256;
    }

    public void handleSwitch(PushSwitchStatus status,
                             ActionCallback callback) {
        // Nothing happens when no callback handler is set or when the status is null.
        if (this.getHandler() != null) {
            if (status == null) {
                return;
            }
            this.getHandler().onPushStatus(getContext(),
                    status);
        }
    }

    @Override
    public void showNotification(Object status,
                       ActionCallback callback) {
        handleSwitch((PushSwitchStatus) status, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the sending package must equal fixed names.
        if (StringCodec._se_v1("").intern().equals(action)) {
            String sourcePackage = getSourcePackage(intent);
            return StringCodec._se_v1("").intern().equals(sourcePackage);
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseStatus(intent);
    }

    public PushSwitchStatus parseStatus(Intent intent) {
        String map = intent.getStringExtra(StringCodec._se_v1("").intern());
        PushSwitchStatus status;
        // A non-empty serialized map takes priority; otherwise the status comes from a
        // Serializable extra.
        if (!TextUtils.isEmpty(map)) {
            status = StatusParser.parsePushSwitchStatus(map);
        } else {
            status = (PushSwitchStatus) intent.getSerializableExtra(
                    StringCodec._se_v1("").intern());
        }
        String callBackCode = status.getCode();
        // The switches are stored only for this one fixed result code. Any other code still
        // returns the status but leaves the stored switches unchanged.
        if (StringCodec._se_v1("").intern().equals(callBackCode)) {
            // This variable holds the target package from the intent, and that package is the key
            // for both stored switches.
            String sourcePackage = getTargetPackage(intent);
            String traceInfo = StringCodec._se_v1("").intern() + sourcePackage
                    + StringCodec._se_v1("").intern() + status;
            DebugLogger.e(StringCodec._se_v1("").intern(), traceInfo);
            // Both switch values come from the same status in one pass, so a package's two stored
            // settings change together.
            PackageTimeUtils.setNotificationSwitch(this.getContext(), sourcePackage,
                    status.isSwitchNotificationMessage());
            PackageTimeUtils.setThroughMessageSwitch(this.getContext(), sourcePackage,
                    status.isSwitchThroughMessage());
        }
        return status;
    }
}
