/*
 * Keeps a single live Activity for the update flow: attach admits an Activity only when none is
 * held, and detach clears the slot only for the Activity holding it. A weak reference lets a
 * collected Activity free the slot without any detach call.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public WeakReference<Activity> activityRef;

    public final Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public boolean attach(Activity activity) {
        String tag = StringCodec._se_v1("").intern();

        HMSLog.i(tag, StringCodec._se_v1("").intern());
        // If an earlier Activity is still alive, the newcomer is finished and rejected.
        if (getActivity() != null) {
            activity.finish();
            HMSLog.i(tag, StringCodec._se_v1("").intern());
            return false;
        }
        activityRef = new WeakReference<>(activity);
        return true;
    }

    public void detach(Activity activity) {
        String tag = StringCodec._se_v1("").intern();

        HMSLog.i(tag, StringCodec._se_v1("").intern());
        Activity old = getActivity();
        // A null Activity or any other Activity leaves the slot untouched.
        if (activity == null || !activity.equals(old)) {
            return;
        }
        HMSLog.i(tag, StringCodec._se_v1("").intern());
        activityRef = null;
    }
}
