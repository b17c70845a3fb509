package com.meizu.cloud.pushsdk.common.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DeviceUtils {

    /** The display's full size in pixels, or null when there is no window manager. */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
