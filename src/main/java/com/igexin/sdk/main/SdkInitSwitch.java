/*
 * Reports the switch as on unless PushService was explicitly disabled in the package manager; the
 * default state, which follows the manifest, also counts as on.
 */
package com.igexin.sdk.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushService;

/**
 * SDK 是否被打开：推送服务没有被关掉
 */
public final class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public final boolean isSwitchOn() {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, PushService.class))
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
}
