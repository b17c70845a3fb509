/*
 * Receives registration results sent by intent and passes them to the app's callback handler.
 * matches accepts only a fixed action sent from a fixed source package. parseStatus builds a
 * RegisterStatus from a serialized map or from a Serializable extra. When that status has a push
 * id, parseStatus stores the id and an absolute expiry in PushPreferences. showNotification
 * forwards the status to onRegisterStatus, and onComplete schedules a background check that may
 * request an app token for the push service package and store it.
 */
package com.meizu.cloud.pushsdk.handler.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.logging.executor.CachedThreadExecutor;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;
import com.meizu.cloud.pushsdk.util.PushPreferences;

public class RegisterHandler
        extends BaseMessageHandler {

    public RegisterHandler(Context context,
                           HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        return 512;
    }

    public void submitRefresh(final RegisterStatus status) {
        // Runs refreshSettings on the shared CachedThreadExecutor instead of the caller's thread,
        // because fetchAppToken may issue a token request.
        CachedThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                refreshSettings(RegisterHandler.this);
            }
        });
    }

    public void handleRegister(RegisterStatus status,
                               ActionCallback callback) {
        // Nothing happens when no callback handler is set or when the status is null.
        if (this.getHandler() != null) {
            if (status == null) {
                return;
            }
            this.getHandler().onRegisterStatus(getContext(), status);
        }
    }

    @Override
    public void showNotification(Object message,
                       ActionCallback callback) {
        handleRegister((RegisterStatus) message, callback);
    }

    public static void refreshSettings(
            RegisterHandler registerHandler) {
        registerHandler.fetchAppToken();
    }

    private void fetchAppToken() {
        String pushServicePackageName = MzSystemUtils.getMzPushServicePackageName(getContext());
        // Proceeds only when PackageTimeUtils reports that the token for the push service package
        // needs refreshing.
        if (!PackageTimeUtils.shouldRefreshAppToken(getContext(), pushServicePackageName)) {
            return;
        }
        // The flag is cleared before any request. Each time the flag is set, this allows at most
        // one attempt, even when the request returns no token.
        PackageTimeUtils.setShouldRefreshAppToken(getContext(), pushServicePackageName, false);
        String packageToken = PackageTimeUtils.getPackageToken(getContext(), pushServicePackageName);
        // A token that is already stored is kept; a new one is requested only when none is stored.
        if (!TextUtils.isEmpty(packageToken)) {
            return;
        }
        String appToken = requestToken();
        // An empty result is not stored, so the package stays without a token until the refresh
        // flag is set again.
        if (!TextUtils.isEmpty(appToken)) {
            PackageTimeUtils.setPackageToken(getContext(), pushServicePackageName, appToken);
        }
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        String action = intent.getAction();
        // Any other action returns false without reading the source package; otherwise the sending
        // package must also equal a fixed name.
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

    @Override
    public void onComplete(Object status) {
        // Schedules the app-token refresh in the background for the completed status.
        submitRefresh((RegisterStatus) status);
    }

    public RegisterStatus parseStatus(Intent intent) {
        String map = intent.getStringExtra(StringCodec._se_v1("").intern());
        RegisterStatus status;
        // A non-empty serialized map takes priority; otherwise the status comes from a
        // Serializable extra.
        if (!TextUtils.isEmpty(map)) {
            status = StatusParser.parseRegisterStatus(map);
        } else {
            status = (RegisterStatus) intent.getSerializableExtra(
                    StringCodec._se_v1("").intern());
        }
        String platformId = status.getPushId();
        // Only a non-empty push id is saved, together with its expiry, under the app's own package
        // name.
        if (!TextUtils.isEmpty(platformId)) {
            PushPreferences.putPushId(getContext(), status.getPushId(), getContext().getPackageName());
            // Converts a relative expiry into epoch seconds: with currentTimeMillis at 5,000,000
            // and an expire time of 600, it stores 5,000 + 600 = 5,600.
            int expireTime =
                    (int) (System.currentTimeMillis() / 1000L + status.getExpireTime());
            PushPreferences.putExpireTime(getContext(), expireTime,
                    getContext().getPackageName());
        }
        return status;
    }
}
