/*
 * Implements Android's activity lifecycle callbacks with bodies that only check their arguments:
 * each of the seven callbacks passes its Activity to Kotlin's Intrinsics.checkNotNull, which
 * throws if it is null, and the save-state callback also checks its Bundle.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

import kotlin.jvm.internal.Intrinsics;

/**
 * No fields are held, so one instance can serve any number of activities.
 */
public class ActivityLifecycleForwarder  implements Application.ActivityLifecycleCallbacks{

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The Bundle is left unchecked here because it is null when an activity is created fresh.
        Intrinsics.checkNotNull(activity, StringCodec._se_v1("")
                .intern());}

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNull(activity, StringCodec._se_v1("")
                .intern());

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNull(activity, StringCodec._se_v1("")
                .intern());

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNull(activity, StringCodec._se_v1("")
                .intern());

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNull(activity, StringCodec._se_v1("")
                .intern());
        // Here the Bundle is required, since the framework passes one to be filled with state.
        Intrinsics.checkNotNull(bundle, StringCodec._se_v1("")
                .intern());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNull(activity, StringCodec._se_v1("")
                .intern());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNull(activity, StringCodec._se_v1("")
                .intern());

    }
}
