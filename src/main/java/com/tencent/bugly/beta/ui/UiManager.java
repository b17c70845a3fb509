package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.global.e;

/** Shows the upgrade pages in BetaActivity. */
public class UiManager {
    static volatile Fragment a;

    /** Shows the page after the delay; clearTop and singleTop bring an open BetaActivity back instead of another. */
    public static void show(final Fragment page, boolean clearTop, boolean singleTop, long delayMillis) {
        final Context context = e.b.v;
        if (page == null || context == null) {
            return;
        }
        final Intent intent = new Intent(context, BetaActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | (clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0) | (singleTop ? Intent.FLAG_ACTIVITY_SINGLE_TOP : 0));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                a = page;
                context.startActivity(intent);
            }
        }, delayMillis);
    }
}
