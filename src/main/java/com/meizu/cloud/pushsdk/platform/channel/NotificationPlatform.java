/*
 * Clears or cancels notifications for a target package, with an integer type choosing the action:
 * 0 clears the package's notifications, 1 cancels notifications by numeric id, and 2 cancels one
 * by push key. Callers set the type, then the ids or push key, before readiness is checked.
 * isReady, createIntent, createIntents and execute all branch on that same type field. Intents
 * carry the package name, platform code 64 and type, plus either the key or one id. execute does
 * the clearing locally and returns null, as do the status builders.
 */
package com.meizu.cloud.pushsdk.platform.channel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationPlatform extends com.meizu.cloud.pushsdk.platform.channel.BasePlatform {
    /**
     * Records whether the small-icon SDK check passes; execute repeats the same check itself for
     * type 0.
     */
    public NotificationPlatform(Context context, String packageName, String packageSign, PushRequestFactory requestFactory, ScheduledExecutorService scheduledExecutorService) {
        super(context, packageName, packageSign, requestFactory, scheduledExecutorService);
        this.minSdkSupported = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    /**
     * Notification ids for type 1, kept as the varargs array passed in, so null or empty means
     * there is nothing to cancel.
     */
    private int[] ids;
    private String pushKey;
    /**
     * Selects the action and stays 0, the clear-all case, until setType is called.
     */
    private int type;

    /**
     * Passes a null package name, sign and request factory to the main constructor, so only the
     * context and executor reach the base class; the flag is stored as the option afterwards.
     */
    public NotificationPlatform(Context context, ScheduledExecutorService scheduledExecutorService, boolean isSupport) {
        this(context, null, null, null, scheduledExecutorService);
        this.optionEnabled = isSupport;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Status handling does nothing for this platform.
     */
    @Override
    public void handleStatus(BasicPushStatus status) {

    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public void setIds(int... ids) {
        this.ids = ids;
    }

    @Override
    public boolean isReady() {
        // type 0 is always ready; type 1 needs ids, type 2 needs a push key
        boolean isReady = true;
        // Any type other than 0, 1 or 2 fails both tests and is not ready; for example, type 3
        // fails the type-1 test and also the type-2 test.
        if (this.type != 0) {
            if ((this.ids == null || this.ids.length <= 0 || this.type != 1)
                    && (this.type != 2 || TextUtils.isEmpty(pushKey))) {
                isReady = false;
            }
        }
        return isReady;
    }

    @Override
    public BasicPushStatus createStatus() {
        return null;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.putExtra(H1eac45a2._se_v1("").intern(), this.context.getPackageName());
        intent.putExtra(H1eac45a2._se_v1("").intern(), this.getPlatformCode());
        intent.putExtra(H1eac45a2._se_v1("").intern(), this.type);
        Intent result = null;
        // Type 1 yields no single intent because its ids travel one per intent through
        // createIntents; type 0 and any other type get only the common extras, and type 2 adds the
        // push key.
        if (this.type == 2) {
            intent.putExtra(H1eac45a2._se_v1("").intern(), this.pushKey);
            result = intent;
        } else if (this.type == 1) {
            result = null;
        } else {
            result = intent;
        }
        return result;
    }

    @Override
    public Intent[] createIntents() {
        Intent[] intents = null;
        // Returns null when ids were never set and an empty array when they were set with no
        // values; ids {5, 9} give two intents whose id extras are the strings 5 and 9.
        if (this.ids != null) {
            intents = new Intent[ids.length];
            for (int i = 0; i < this.ids.length; i++) {
                String info = H1eac45a2._se_v1("").intern();
                info = info + ids[i] + H1eac45a2._se_v1("").intern();
                DebugLogger.i(H1eac45a2._se_v1("").intern(), info);
                Intent intent = new Intent();
                intent.putExtra(H1eac45a2._se_v1("").intern(), this.context.getPackageName());
                intent.putExtra(H1eac45a2._se_v1("").intern(), this.getPlatformCode());
                intent.putExtra(H1eac45a2._se_v1("").intern(), this.type);
                String id = ids[i] + "";
                intent.putExtra(H1eac45a2._se_v1("").intern(), id);
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    public BasicPushStatus execute() {
        String TAG = H1eac45a2._se_v1("").intern();
        // Types other than 0, 1 and 2 do nothing, and every path returns null, so callers get no
        // status from the clearing.
        switch (type) {
            case 1:
                if (ids != null) {
                    for (int id : ids) {
                        DebugLogger.e(TAG, H1eac45a2._se_v1("").intern() + id);
                        NotificationHelper.cancelNotification(context, targetPackage, id);
                    }
                }
                break;
            case 2:
                NotificationHelper.cancelNotificationByKey(context, targetPackage, pushKey);
                break;
            case 0: {
                // When the small-icon check fails, every notification is cleared first, and the
                // package-level clear below still runs.
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    DebugLogger.e(TAG, H1eac45a2._se_v1("").intern());
                    NotificationHelper.clearAllNotifications(context);
                }
                NotificationHelper.clearNotifications(context, targetPackage);
                break;
            }
        }
        return null;
    }

    @Override
    public BasicPushStatus createFallbackStatus() {
        return null;
    }

    @Override
    public int getPlatformCode() {
        // Constant code put into every intent built here.
        return 64;
    }
}
