/*
 * Registers an app for a push id, reusing a cached id while it is valid and otherwise requesting a
 * new one with the app id, app key and device id. execute calls register, which reads the cached
 * id and absolute expiry from PushPreferences and checks them against the device id through
 * checkCache and isExpired. It then either returns the cached id or clears it and calls the
 * request factory. While the device id is unavailable, retries scheduled on an executor post
 * message 0 to a main-thread handler, which calls process() again. Successful results are cached
 * with an absolute expiry, and handleStatus forwards statuses through PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.network.error.ApiError;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdTransformer;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.support.thread.pool.ExecutorProvider;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushPreferences;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterPlatform extends BasePlatform {

    /**
     * Delegates with a null package name and sign, then sets the executor and handler. Field
     * initializers run inside the delegated constructor, so the declarations below do not
     * overwrite these assignments. The handler uses the main looper, so a retry re-enters
     * process() on the main thread.
     */
    public RegisterPlatform(Context context, PushRequestFactory requestFactory, ScheduledExecutorService scheduledExecutorService) {
        this(context, null, null, requestFactory, scheduledExecutorService);
        this.executor = (ScheduledExecutorService) ExecutorProvider.getExecutor();
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    RegisterPlatform.this.process();
                }
            }
        };
    }

    /**
     * Counts consecutive device-id retries and is reset to 0 once a request is sent.
     */
    private int retryCount = 0;
    private ScheduledExecutorService executor;
    private Handler handler;

    /**
     * Same as the three-argument constructor, then stores the flag as the base class option.
     */
    public RegisterPlatform(Context context, PushRequestFactory requestFactory, ScheduledExecutorService scheduledExecutorService, boolean isChangeMachine) {
        this(context, requestFactory, scheduledExecutorService);
        this.optionEnabled = isChangeMachine;
    }

    public RegisterPlatform(Context context, String packageName, String packageSign, PushRequestFactory requestFactory, ScheduledExecutorService scheduledExecutorService) {
        super(context, packageName, packageSign, requestFactory, scheduledExecutorService);
    }

    // A push id is reused only while it starts with the device id and has not expired
    private boolean isExpired(String deviceId, String pushId, int expireTime) {
        // An empty device id or push id counts as expired, which forces a fresh request.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(pushId))
            return true;
        if (!pushId.startsWith(deviceId)) {
            return true;
        } else {
            // expireTime is in epoch seconds: with expireTime 1000, a clock at 1000 seconds is
            // still valid and a clock at 1001 is expired.
            return System.currentTimeMillis() / 1000L > expireTime;
        }
    }

    public void scheduleRetry(long after) {
        // Runs after the given number of seconds on the provider executor. The device id fetched
        // here is discarded, and register reads it again once the handler delivers message 0.
        this.executor.schedule(new Runnable() {
            @Override
            public void run() {
                DeviceIdHelper.getDeviceId(RegisterPlatform.this.context);
                handler.sendEmptyMessage(0);
            }
        }, after, TimeUnit.SECONDS);
    }

    @Override
    public void handleStatus(BasicPushStatus basicPushStatus) {
        this.sendRegisterStatus((RegisterStatus) basicPushStatus);
    }
    public void sendRegisterStatus(RegisterStatus registerStatus) {
        // Falls back to the app's own package name when no target package is set.
        String tagName = TextUtils.isEmpty(targetPackage) ? this.context.getPackageName() : targetPackage;
        PlatformMessageSender.sendRegisterStatus(this.context, tagName, registerStatus);
    }

    @Override
    public boolean isReady() {
        DebugLogger.e(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + MzSystemUtils.isBrandMeizu(this.context));
        // Ready only when both app id and app key are non-empty; the brand check above is only
        // logged.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * Returns true when the cache cannot be reused. If the stored id fails as it is, it goes
     * through PushIdTransformer and is checked once more; the transformed form is only tested, and
     * register still reports the stored id unchanged.
     */
    public boolean checkCache(String pushId, int expireTime) {
        String deviceId = DeviceIdHelper.getDeviceId(this.context);
        boolean isExpiredReg = isExpired(deviceId, pushId, expireTime);
        if (isExpiredReg) {
            pushId = PushIdTransformer.transform(pushId);
            isExpiredReg = isExpired(deviceId, pushId, expireTime);
        }
        return isExpiredReg;
    }

    @Override
    public BasicPushStatus createStatus() {
        return buildCredentialStatus();
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.putExtra(H1eac45a2._se_v1("").intern(), this.appId);
        intent.putExtra(H1eac45a2._se_v1("").intern(), this.appKey);
        intent.putExtra(H1eac45a2._se_v1("").intern(), this.context.getPackageName());
        intent.putExtra(H1eac45a2._se_v1("").intern(), this.getPlatformCode());
        return intent;
    }

    @Override
    public BasicPushStatus execute() {
        return register();
    }

    @Override
    public BasicPushStatus createFallbackStatus() {
        return buildEmptyStatus();
    }

    @Override
    public int getPlatformCode() {
        return 2;
    }

    public RegisterStatus buildCredentialStatus() {
        RegisterStatus status = new RegisterStatus();
        // The code is set in every case. The message names the app id when it is empty, otherwise
        // the app key when that is empty, and stays unset when both are present.
        status.setCode(H1eac45a2._se_v1("").intern());
        if (TextUtils.isEmpty(this.appId)) {
            status.setMessage(H1eac45a2._se_v1("").intern());
        } else if (TextUtils.isEmpty(this.appKey)) {
            status.setMessage(H1eac45a2._se_v1("").intern());
        }
        return status;
    }

    public RegisterStatus buildEmptyStatus() {
        // The fallback status is always null.
        return null;
    }

    public RegisterStatus register() {
        RegisterStatus registerStatus = new RegisterStatus();
        String oldPushId = PushPreferences.getPushId(this.context, targetPackage);
        int endDate = PushPreferences.getExpireTime(this.context, targetPackage);
        // A false result means the cached id is still valid, so no network request is made.
        if (!checkCache(oldPushId, endDate)) {
            registerStatus.setCode(H1eac45a2._se_v1("").intern());
            registerStatus.setMessage(H1eac45a2._se_v1("").intern());
            registerStatus.setPushId(oldPushId);
            //复用上一次的缓存
            int expire = (int) (endDate - System.currentTimeMillis() / 1000L);
            registerStatus.setExpireTime(expire);
            return registerStatus;
        }
        // Clears the stored id before requesting, so the next checkCache treats the cache as
        // expired if this request fails.
        PushPreferences.putPushId(this.context, "", targetPackage);
        String deviceId = DeviceIdHelper.getDeviceId(this.context);
        // Up to three retries are scheduled, at delays of 0, 10 and 20 seconds as retryCount goes
        // 0, 1, 2, and each returns an interim status. Once retryCount reaches 3, the request goes
        // ahead even with an empty device id.
        if (TextUtils.isEmpty(deviceId) && retryCount < 3) {
            DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + (retryCount * 10) + H1eac45a2._se_v1("").intern());
            scheduleRetry(10 * retryCount);
            retryCount++;
            registerStatus.setCode(H1eac45a2._se_v1("").intern());
            registerStatus.setMessage(H1eac45a2._se_v1("").intern());
            return registerStatus;
        }
        retryCount = 0;
        ApiResponse apiClient = requestFactory.createRequest(this.appId, appKey, deviceId);
        if (apiClient.isSuccess()) {
            // The raw result string is parsed by RegisterStatus, whose expire time is relative.
            registerStatus = new RegisterStatus((String) apiClient.getResult());
            DebugLogger.e(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + registerStatus);
            if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                PushPreferences.putPushId(this.context, registerStatus.getPushId(), targetPackage);
                //缓存过期时间，相对时间转绝对时间
                endDate = (int) (System.currentTimeMillis() / 1000L + registerStatus.getExpireTime());
                PushPreferences.putExpireTime(this.context, endDate, targetPackage);
            }
            return registerStatus;
        } else {
            ApiError error = apiClient.getError();
            // The error body is logged only when present, while the code and message are set
            // either way.
            if (error.getErrorBody() != null) {
                DebugLogger.e(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + error.getErrorCode() + H1eac45a2._se_v1("").intern() + error.getErrorBody());
            }
            registerStatus.setCode(String.valueOf(error.getErrorCode()));
            registerStatus.setMessage(error.getErrorMessage());
            DebugLogger.e(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + registerStatus);
            return registerStatus;
        }
    }
}
