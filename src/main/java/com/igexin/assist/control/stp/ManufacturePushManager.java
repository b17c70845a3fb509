/*
 * Keeps the Context it is given in a protected field for subclasses. TAG is the fully qualified
 * class name.
 */
package com.igexin.assist.control.stp;

import android.content.Context;

/**
 * 厂商推送的可用性检查（由厂商辅助层填写）
 */
public class ManufacturePushManager {
    public static final String TAG = ManufacturePushManager.class.getName();
    protected final Context context;

    public ManufacturePushManager(Context context) {
        this.context = context;
    }
}
