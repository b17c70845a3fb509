/*
 * Gathers app and device facts for the push code. It finds a declared service that extends a given
 * class, decides whether a detected environment applies from the brand and two command outputs,
 * and sends a stored counter to a content provider on two brands. A counter update also sends the
 * package name and the launcher activity. PackageInfo is cached in a static field by the first
 * findServiceInfo call. The environment result is cached once it has been computed without error.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.user.LogServiceClient;
import com.igexin.push.core.PushGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class SystemInfoHelper {
    private static final String EMPTY = "";
    private static final String EMPTY_TWO = "";
    /**
     * Cached result of isEnvironmentDetected. Null means not yet computed. volatile makes a stored
     * value visible across threads, but two first calls may both compute it.
     */
    private static volatile Boolean environmentDetected;
    /**
     * Loaded by the first findServiceInfo call and reused afterwards without refresh.
     */
    private static PackageInfo packageInfo;


    /**
     * 目的：在应用声明的 Service 中查找继承自给定类（向上最多 5 层）的服务，返回其 ServiceInfo 与类
     */
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class cls) {
        try {
            if (packageInfo == null) {
                // Flag 4 is PackageManager.GET_SERVICES, so the services array is filled.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
            }
            ServiceInfo[] serviceInfoArr = packageInfo.services;
            if (serviceInfoArr == null || serviceInfoArr.length <= 0) {
                return Pair.create(null, null);
            }
            for (ServiceInfo serviceInfo : serviceInfoArr) {
                try {
                    Class<?> cls2 = Class.forName(serviceInfo.name);
                    // A service declared as exactly cls is skipped, so only strict subclasses are
                    // returned.
                    if (cls2 != cls) {
                        Class<?> superclass = cls2;
                        // Checks the service class and at most four ancestors. Example: S extends
                        // A extends B extends cls checks S, A and B, then finds cls with i2 at 2.
                        // One more level in between would exhaust the count.
                        int i2 = 5;
                        boolean found = false;
                        while (superclass != null && i2 > 0) {
                            if (superclass == cls) {
                                found = true;
                                break;
                            }
                            if (superclass.getSuperclass() == null) {
                                break;
                            }
                            superclass = superclass.getSuperclass();
                            i2--;
                        }

                        if (found) {
                            // The first matching service in manifest order wins.
                            return Pair.create(serviceInfo, cls2);
                        }
                    }
                } catch (Throwable unused) {
                }
            }
            return Pair.create(null, null);
        } catch (Throwable th) {
            // Lookup failures are logged and, like no match, give a pair of two nulls, so callers
            // must check both fields.
            LogServiceClient.getInstance().log(StringCodec._se_v1("").intern() + th.toString());
            return Pair.create(null, null);
        }
    }

    /**
     * 获取应用 AndroidManifest.xml 文件中 默认Action为MAIN 且类别为LAUNCHER的 Activity对应的类名称
     */
    private static String getLauncherActivityName(Context context) {
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Any Throwable here gives EMPTY_TWO, as does an empty result. With several matches
            // the first activity is used.
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(launchIntentForPackage, 0);
            if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                return queryIntentActivities.get(0).activityInfo.name;
            }
        } catch (Throwable th) {
        }
        return EMPTY_TWO;
    }

    /**
     * 执行命令，读取其输出的第一行
     */
    private static String execAndReadLine(String command) {
        BufferedReader bufferedReader = null;
        String readLine;
        try {
            // The command runs with a decoded prefix. Only the first output line is read, and a
            // failure to start or read returns null.
            Process exec = Runtime.getRuntime().exec(StringCodec._se_v1("").intern() + command);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            readLine = bufferedReader.readLine();
        } catch (Exception unused) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {

                }
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {

                }
            }
            throw th;
        }
        try {
            bufferedReader.close();
        } catch (IOException ignored) {

        }
        return readLine;
    }

    /**
     * 结合设备品牌与两条命令的输出进行判断，结果缓存
     */
    public static boolean isEnvironmentDetected() {
        boolean z = false;
        try {
            if (environmentDetected != null) {
                return environmentDetected;
            }

            String execAndReadLine = execAndReadLine(StringCodec._se_v1("").intern());
            String execAndReadLine2 = execAndReadLine(StringCodec._se_v1("").intern());
            String str = PushGlobals.deviceBrand;
            // True when the brand equals a decoded name or either command printed a non-empty
            // first line. An exception leaves z false and the cache unset, so the next call tries
            // again.
            z = environmentDetected = StringCodec._se_v1("").intern().equalsIgnoreCase(str)
                    || !TextUtils.isEmpty(execAndReadLine)
                    || !TextUtils.isEmpty(execAndReadLine2);
        } catch (Throwable th) {
        }
        return z;
    }

    /**
     * Synchronized so the read-modify-write of the stored counter is serialised between callers.
     * When z is false, i2 is added to the stored value, and when true it replaces it. Example:
     * stored 3 and i2 2 give 5, or 2 when z is true. Other brands or a null context return false
     * without storing.
     */
    public static synchronized boolean updateCounter(int i2, boolean z) {
        try {
            if (PushGlobals.appContext == null) {
                return false;
            }
            String brand = PushGlobals.deviceBrand;
            if (StringCodec._se_v1("").intern().equalsIgnoreCase(brand) || StringCodec._se_v1("").intern().equalsIgnoreCase(brand)) {
                int intValue = ((Integer) PreferenceStore.getValue(PushGlobals.appContext, StringCodec._se_v1("").intern(), 0)).intValue();
                if (!z) {
                    i2 += intValue;
                }
                PreferenceStore.putValue(PushGlobals.appContext, StringCodec._se_v1("").intern(), Integer.valueOf(i2));
                Bundle bundle = new Bundle();
                bundle.putString(StringCodec._se_v1("").intern(), PushGlobals.appPackageName);
                bundle.putString(StringCodec._se_v1("").intern(), getLauncherActivityName(PushGlobals.appContext));
                bundle.putInt(StringCodec._se_v1("").intern(), i2);
                // The counter is already saved before this call. If the provider call throws, the
                // method still returns false.
                PushGlobals.appContext.getContentResolver().call(Uri.parse(StringCodec._se_v1("").intern()), StringCodec._se_v1("").intern(), null, bundle);
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * 判断给定数组的前 5 个字符串中，是否有字符串为空
     */
    public static boolean anyEmpty(String... strArr) {
        // Reads indexes 0 to 4 exactly. Fewer than five arguments throws
        // ArrayIndexOutOfBoundsException, and any extra arguments are ignored.
        for (int i2 = 0; i2 < 5; i2++) {
            if (TextUtils.isEmpty(strArr[i2])) {
                return true;
            }
        }
        return false;
    }
}
