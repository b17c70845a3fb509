/*
 * Checks for the main process, whose name equals the package name.
 */
package com.getui.gtc.base.util;

import android.app.Application;
import android.content.Context;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        // Returns false until GtcProvider has set a context.
        return context != null && context.getPackageName().equals(Application.getProcessName());
    }
}
