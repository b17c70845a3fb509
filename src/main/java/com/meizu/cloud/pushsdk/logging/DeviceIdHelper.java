/*
 * Produces a device identifier and keeps it in a static field for later calls. getDeviceId reads a
 * system property through SystemPropertyReader. When the property has a value, the id is built
 * from Build.SERIAL joined with getFallbackId. When it is empty, the id comes from a reflective
 * static call, with TelephonyManager as the fallback. A null or empty result is stored too, but
 * the emptiness check makes the next call compute it again.
 */
package com.meizu.cloud.pushsdk.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.reflect.Host;
import com.meizu.cloud.pushsdk.logging.reflect.InvokeResult;

public class DeviceIdHelper {

    /**
     * Empty or null means not yet computed.
     */
    private static String cachedId = "";

    public static String getDeviceId(Context context) {
        String id = cachedId;
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Serial-based id when the property is set, telephony id otherwise
        if (!isPropertyMissing()) {
            id = getSerialBasedId(context);
        } else {
            id = getTelephonyDeviceId(context);
        }
        cachedId = id;
        return id;
    }

    public static boolean isPropertyMissing() {
        // SystemPropertyReader returns null when its reflective call fails, so a failed read is
        // treated as a missing property.
        String value = SystemPropertyReader.getSystemProperty(StringCodec.decode("").intern());
        if (!TextUtils.isEmpty(value)) {
            DebugLogger.i(StringCodec.decode("").intern(), StringCodec.decode("").intern() + value);
            return false;
        }
        DebugLogger.i(StringCodec.decode("").intern(), StringCodec.decode("").intern());
        return true;
    }

    @SuppressLint({ "MissingPermission", "HardwareIds" })
    public static String getTelephonyDeviceId(Context context) {
        // Stays null when neither source yields an id or any step throws.
        String deviceId = null;
        try {
            // Reflective lookup first, TelephonyManager as fallback
            InvokeResult result = Host.of(StringCodec.decode("").intern())
                    .method(StringCodec.decode("").intern(), new Class[0]).invokeStatic();
            // The value is used only when the reflective call succeeded and returned a non-empty
            // string.
            if (result.success && !TextUtils.isEmpty((CharSequence) result.value)) {
                deviceId = (String) result.value;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(StringCodec.decode("").intern());
                // getSystemService may return null, in which case the id stays null.
                if (tm != null) deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    public static String getFallbackId(Context context) {
        return null;
    }

    /**
     * 把Build.SERIAL读取出来,然后结合本机的其他信息生成一个能唯一标识的方式
     */
    private static String getSerialBasedId(Context context) {
        StringBuilder builder = new StringBuilder();
        String serial = Build.SERIAL; // 本机的唯一标识
        DebugLogger.i(StringCodec.decode("").intern(), StringCodec.decode("").intern() + serial);
        // An empty serial makes the method return null without consulting getFallbackId.
        if (!TextUtils.isEmpty(serial)) {
            builder.append(serial);

            String fallbackId = getFallbackId(context);
            DebugLogger.e(StringCodec.decode("").intern(), StringCodec.decode("").intern() + fallbackId);

            // The combined id is returned only when both the serial and the fallback id are
            // non-empty; otherwise the result is null.
            if (!TextUtils.isEmpty(fallbackId)) {
                // Every occurrence of the decoded substring is removed before the value is
                // upper-cased and appended.
                fallbackId = fallbackId.replace(StringCodec.decode("").intern(), "");
                // 把结果拼起来返回
                return builder.append(fallbackId.toUpperCase()).toString();
            }
        }
        return null;
    }
}
