/*
 * Eagerly created singleton; getVersion returns a fixed string and ignores its context. initialize
 * validates the manifest first and starts PushService only if that passes, returning whether
 * startService gave back a component name.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.b.a.log.user.LogServiceClient;
import com.igexin.push.check.PushEnvironmentChecker;

/** The push SDK's entry point. */
public class PushManager {
    private static final String SDK_VERSION = "3.3.0.0";
    private static final PushManager INSTANCE = new PushManager();
    /** Read by GTC's AppInfoTask. */
    public static int a_4;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return SDK_VERSION;
    }

    /**
     * 检查应用的清单，通过后启动推送服务；不通过时写日志并返回 false
     */
    public boolean initialize(Context context) {
        try {
            PushEnvironmentChecker.validateManifest(context);
        } catch (GetuiPushException e) {
            LogServiceClient.getInstance().log(e.toString());
            return false;
        }
        // startService returns null when the service can't be found, making initialize return
        // false.
        return context.startService(new Intent(context, PushService.class)) != null;
    }
}
