/*
 * Wraps ViewGroup calls that differ by platform level. From API 29 child drawing order and layout
 * suppression use the public methods. On older levels they fall back to cached reflection, or to a
 * direct call that catches NoSuchMethodError, and static fields remember how each fallback went.
 * getOverlay wraps the group in an mn1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringCodec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewGroupUtils {
    public static Method sGetChildDrawingOrderMethod;
    /**
     * Set after the first lookup whether or not it succeeded, so a missing method is searched for
     * once per process rather than on every call.
     */
    public static boolean sGetChildDrawingOrderMethodFetched;

    public static int getChildDrawingOrder(ViewGroup group, int i) {
        if (Build.VERSION.SDK_INT >= 29) {
            return group.getChildDrawingOrder(i);
        } else {
            // Older platforms: look the method up once and call it reflectively.
            if (!sGetChildDrawingOrderMethodFetched) {
                try {
                    sGetChildDrawingOrderMethod = ViewGroup.class.getDeclaredMethod(StringCodec._se_v1("").intern(),
                            int.class, int.class);
                    sGetChildDrawingOrderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                }
                sGetChildDrawingOrderMethodFetched = true;
            }

            if (sGetChildDrawingOrderMethod != null) {
                try {
                    // Passes the current child count and the index; any reflective failure falls
                    // through to returning i, so drawing order equals index order, e.g. index 3
                    // draws as 3.
                    return (Integer) sGetChildDrawingOrderMethod.invoke(group, group.getChildCount(), i);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }
            }

            return i;
        }
    }


    public static nn1 getOverlay(ViewGroup group) {
        return new mn1(group);
    }

    public static boolean sLayoutSupported = true;

    @SuppressLint("NewApi")
    public static void suppressLayoutLegacy(ViewGroup group, boolean suppress) {
        // After one NoSuchMethodError the flag stays false, so later calls skip the attempt and do
        // nothing.
        if (sLayoutSupported) {
            try {
                group.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                sLayoutSupported = false;
            }
        }
    }


    public static void suppressLayout(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 the public method is called directly, without the error guard.
            group.suppressLayout(suppress);
        } else {
            suppressLayoutLegacy(group, suppress);
        }
    }
}
