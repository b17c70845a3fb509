/*
 * Builds a user-agent string from a caller-supplied format fragment and a template from
 * StringCodec. With a Context, the template takes the package name, the app version, the Android
 * release, the device model, the SDK name and a suffix. Without one, only the SDK name is filled
 * in. formatUserAgent simply delegates to buildUserAgent.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

/**
 * User agent utils
 *
 */
public class UserAgentUtils {

    public static String getSdkName() {
        return StringCodec._se_v1("").intern();
    }

    public static String getVersionName(Context context) {
        // 未获取到Context，返回空
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // A package that cannot be found is logged and yields an empty string, the same as a
            // null Context.
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // 没获取到包信息，返回空
            Logger.w(StringCodec._se_v1("").intern(), "", e);
            return "";
        }
        return info.versionName;
    }


    /**
     * 创建user-agent
     *
     * @param context Context对象
     * @param ua      拼入格式串的user-agent片段
     * @param suffix  user-agent尾缀，为空时使用默认值
     * @return 根据模板生成的UA
     */
    public static String buildUserAgent(Context context, String ua, String suffix) {
        if (context == null) {
            // ua becomes part of the format string, so any % in it is read as a format specifier;
            // Locale.ROOT keeps output independent of device language.
            return String.format(Locale.ROOT, ua + StringCodec._se_v1("").intern(), getSdkName());
        } else {
            // The six arguments are consumed in order by the template's specifiers; a null or
            // empty suffix is replaced by a default from StringCodec.
            return String.format(Locale.ROOT, StringCodec._se_v1("").intern() + ua + StringCodec._se_v1("").intern(),
                    context.getPackageName(), getVersionName(context), Build.VERSION.RELEASE,
                    Build.MODEL, getSdkName(), TextUtils.isEmpty(suffix) ? StringCodec._se_v1("").intern() : suffix);
        }
    }

    public static String formatUserAgent(Context context, String ua, String suffix) {
        return buildUserAgent(context, ua, suffix);
    }
}
