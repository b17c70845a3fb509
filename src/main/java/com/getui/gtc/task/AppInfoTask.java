/*
 * Builds one app-information record and sends it to the server with request type 302, at most once
 * per configured interval. run first applies an on/off switch and an interval in seconds from the
 * map returned by CallbackRegistry.fetch, and stops early when switched off. It then joins a
 * timestamp, client id, app id, package name, version name and version code, each passed through
 * TaskScheduler.sanitize, and appends a separator-joined list of values that collectSdkInfo reads
 * by reflection from PushManager and from several classes looked up by name. The last send time
 * lives in the shared CacheStore and is written under key 15 before the in-memory copy is changed.
 */
package com.getui.gtc.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ServerRequest;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.db.CacheStore;
import com.getui.gtc.db.RegistryManager;
import com.getui.gtc.log.LogUtil;
import com.getui.gtc.request.CallbackRegistry;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 本地app注册信息
 *
 */
public final class AppInfoTask implements ScheduledTask {
    /**
     * Kept across runs. Once config sets it to false, later runs stay off until config sets it to
     * true again.
     */
    private boolean enabled = true;
    /**
     * Minimum gap between sends, 43200000 ms (12 hours) by default. Config gives seconds, so a
     * config value of 3600 becomes 3600000 here.
     */
    private long intervalMillis = 43200000;
    /**
     * Rebuilt on every run that is switched on, even when the send is then skipped by the interval
     * check.
     */
    private String reportData;

    /**
     * 通过反射从各sdk读取信息，以分隔符拼接
     */
    private static String collectSdkInfo() {
        // Names of the value method and of the no-argument factory method, shared by most of the
        // reflective lookups below.
        String valueMethodName = StringCodec._se_v1("").intern();
        String factoryMethodName = StringCodec._se_v1("").intern();
        StringBuilder builder = new StringBuilder();
        // The result always starts with a fixed header and one separator, so if every source
        // fails, the result is just the header once the trailing separator is trimmed.
        builder.append(StringCodec._se_v1("").intern());
        String separator = StringCodec._se_v1("").intern();
        builder.append(separator);

        // Each source is read in its own try block, so a missing class or method, or a failing
        // call, drops only that value. Its separator is appended only on success, so no empty
        // slots appear.
        try {
            int pushManagerField = PushManager.a_4;
            Method factoryMethod = PushManager.class.getDeclaredMethod(factoryMethodName);
            factoryMethod.setAccessible(true);
            // The factory is invoked with a null receiver, so it must be static, and its result is
            // the receiver for the value call.
            Object pushManager = factoryMethod.invoke(null);
            Method valueMethod = PushManager.class.getDeclaredMethod(valueMethodName, Context.class);
            valueMethod.setAccessible(true);
            // Unlike the other sources, this value method takes the app Context from GtcProvider.
            String pushValue = (String) valueMethod.invoke(pushManager, GtcProvider.context());
            // String.valueOf turns a null result into text, because concat would throw on null.
            builder.append(StringCodec._se_v1("").intern().concat(String.valueOf(pushValue)));
            builder.append(separator);
        } catch (Throwable t) {
            // 跳过不可用的来源
        }

        try {
            // The same factory-then-value pattern runs on a class resolved by name, but here the
            // value method has its own name instead of valueMethodName.
            Class<?> targetClass = Class.forName(StringCodec._se_v1("").intern());
            Method factoryMethod = targetClass.getDeclaredMethod(factoryMethodName);
            factoryMethod.setAccessible(true);
            Object instance = factoryMethod.invoke(null);

            Method valueMethod = targetClass.getDeclaredMethod(StringCodec._se_v1("").intern());
            valueMethod.setAccessible(true);
            // A return value that is not a String throws ClassCastException, which is caught
            // below, so this value is skipped.
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
            // 跳过不可用的来源
        }

        try {
            // The next sources repeat the pattern, each using the shared factory and value method
            // names on a different class.
            Class<?> targetClass = Class.forName(StringCodec._se_v1("").intern());
            Method factoryMethod = targetClass.getDeclaredMethod(factoryMethodName);
            factoryMethod.setAccessible(true);
            Object instance = factoryMethod.invoke(null);

            Method valueMethod = targetClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
            // 跳过不可用的来源
        }

        try {
            Class<?> targetClass = Class.forName(StringCodec._se_v1("").intern());
            Method factoryMethod = targetClass.getDeclaredMethod(factoryMethodName);
            factoryMethod.setAccessible(true);
            Object instance = factoryMethod.invoke(null);

            Method valueMethod = targetClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
            // 跳过不可用的来源
        }

        try {
            Class<?> targetClass = Class.forName(StringCodec._se_v1("").intern());
            Method factoryMethod = targetClass.getDeclaredMethod(factoryMethodName);
            factoryMethod.setAccessible(true);
            Object instance = factoryMethod.invoke(null);

            Method valueMethod = targetClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
            // 跳过不可用的来源
        }

        try {
            Class<?> targetClass = Class.forName(StringCodec._se_v1("").intern());
            Method factoryMethod = targetClass.getDeclaredMethod(factoryMethodName);
            factoryMethod.setAccessible(true);
            Object instance = factoryMethod.invoke(null);

            Method valueMethod = targetClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
            // 跳过不可用的来源
        }

        try {
            // This source has no factory: its value method is static and is invoked with a null
            // receiver.
            Method valueMethod = Class.forName(StringCodec._se_v1("").intern()).getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);

            String value = (String) valueMethod.invoke(null);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable t) {
            // 跳过不可用的来源
        }

        String finalData = builder.toString();
        if (finalData.endsWith(separator)) {
            // Drops exactly one character from the end to remove the trailing separator.
            finalData = finalData.substring(0, finalData.length() - 1);
        }
        return finalData;
    }

    @Override
    public final void run() {
        String interval = StringCodec._se_v1("").intern();
        String enableStatus = StringCodec._se_v1("").intern();
        // When the map is null or empty, the current switch and interval stay as they are.
        Map<String, String> config = CallbackRegistry.fetch(null);
        if (config != null && config.size() > 0) {
            // Each key is parsed in its own try block, so a bad interval value does not throw away
            // a valid switch value.
            try {
                if (config.containsKey(enableStatus)) {
                    enabled = Boolean.parseBoolean(config.get(enableStatus));
                }
            } catch (Exception e) {
                LogUtil.warn(e);
            }
            try {
                if (config.containsKey(interval)) {
                    // A non-numeric value throws NumberFormatException, which is logged, and the
                    // interval stays unchanged.
                    long intervalSeconds = Long.parseLong(config.get(interval));
                    this.intervalMillis = intervalSeconds * 1000;
                }
            } catch (Exception e) {
                LogUtil.warn(e);
            }
        }

        if (!enabled) {
            LogUtil.debug(StringCodec._se_v1("").intern());
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(StringCodec._se_v1("").intern(), Locale.CHINA);

        String packageName = GtcProvider.context().getPackageName();
        String versionName = "";
        String versionCode = "";
        // If the lookup fails, the version name and code stay as empty strings, and sanitize keeps
        // them empty.
        try {
            PackageInfo packageInfo = GtcProvider.context().getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Throwable t) {
            LogUtil.warn(t);
        }
        String timestamp = TaskScheduler.sanitize(sdf.format(new Date()));
        String entrySeparator = StringCodec._se_v1("").intern();
        String clientId = TaskScheduler.sanitize(DeviceIdManager.clientId);
        String appId = TaskScheduler.sanitize(DeviceIdManager.appId);
        String appPackageName = TaskScheduler.sanitize(
                GtcProvider.context().getPackageName()
        );

        // Six fields are joined by entrySeparator, and a different separator comes before the
        // reflected SDK block.
        this.reportData = timestamp + entrySeparator +
                clientId + entrySeparator +
                appId + entrySeparator +
                appPackageName + entrySeparator +
                TaskScheduler.sanitize(versionName) + entrySeparator +
                TaskScheduler.sanitize(versionCode) + StringCodec._se_v1("").intern() +
                TaskScheduler.sanitize(collectSdkInfo());

        try {
            long now = System.currentTimeMillis();
            long lastReportTime = RegistryManager.getInstance().cacheStore.lastAppInfoTime;

            // Example: last send at 1,000,000 ms and now at 22,600,000 ms gives a gap of
            // 21,600,000 ms (6 hours), which is under 43,200,000, so the run returns without
            // sending.
            if (now - lastReportTime < this.intervalMillis) {
                return;
            }
            // The send happens before the time is recorded, so if it throws, the time is not
            // updated and the next run tries again.
            ServerRequest.sendRequest(this.reportData, 302);

            CacheStore cacheStore = RegistryManager.getInstance().cacheStore;
            // The in-memory time changes only when the write under key 15 succeeds, which keeps
            // the two copies matching.
            if (cacheStore.saveLong(15, now)) {
                cacheStore.lastAppInfoTime = now;
            }
        } catch (Exception e) {
            // Exceptions from the interval check, the send or the write are logged here instead of
            // reaching the scheduler.
            String errorHeader = StringCodec._se_v1("").intern();
            LogUtil.errorText(errorHeader + e.toString());
        }
    }
}
