/*
 * Wraps a possibly null Intent so callers can read its action and extras without null checks. Each
 * extra getter checks hasIntent first and reads inside a try block. A missing intent or a thrown
 * exception falls back to the caller's default (or an empty string) and logs an error.
 */
package com.huawei.updatesdk.intent.wrapper;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;

public final class SafeIntent2 {


    private Intent intent;

    /**
     * Instances come only from wrap, which accepts null as well.
     */
    private SafeIntent2(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntent2 wrap(Intent intent) {
        return new SafeIntent2(intent);
    }

    public int getIntExtra(String name, int defValue) {
        if (!hasIntent()) {
            return defValue;
        } else {
            try {
                return intent.getIntExtra(name, defValue);
            } catch (Exception e) {
                LogUtil.logError(StringCodec.decode("").intern(), StringCodec.decode("").intern());
                return defValue;
            }
        }
    }

    public String getAction() {
        // Gives an empty string both when no intent is wrapped and when the intent has no action,
        // so the result is never null.
        return !this.hasIntent() ? "" : (this.intent.getAction() != null ? this.intent.getAction() : "");
    }

    public String getStringExtra(String name) {
        if (!hasIntent()) {
            return "";
        } else {
            try {
                // This can still be null when the extra is absent, unlike the empty-string
                // fallbacks.
                return intent.getStringExtra(name);
            } catch (Exception e) {
                LogUtil.logError(StringCodec.decode("").intern(), StringCodec.decode("").intern());
                return "";
            }
        }
    }

    public boolean getBooleanExtra(String name, boolean defValue) {
        if (!hasIntent()) {
            return defValue;
        } else {
            try {
                return intent.getBooleanExtra(name, defValue);
            } catch (Exception e) {
                LogUtil.logError(StringCodec.decode("").intern(), StringCodec.decode("").intern());
                return defValue;
            }
        }
    }

    /**
     * The default is taken as an int and widened to long, so it cannot exceed int range.
     */
    public long getLongExtra(String name, int defValue) {
        if (!hasIntent()) {
            return (long) defValue;
        } else {
            try {
                return intent.getLongExtra(name, (long) defValue);
            } catch (Exception e) {
                LogUtil.logError("", StringCodec.decode("").intern());
                return (long) defValue;
            }
        }
    }

    public Bundle getExtras() {
        // Unlike the other getters, this returns null rather than a default when no intent is
        // wrapped.
        return !hasIntent() ? null : intent.getExtras();
    }

    /**
     * Returns the wrapped intent unchanged, which may be null.
     */
    public Intent getIntent() {
        return intent;
    }

    public boolean hasIntent() {
        return intent !=null ? true : false;
    }
}
