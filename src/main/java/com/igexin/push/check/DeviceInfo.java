/*
 * Builds one text record about the app and device and uploads it at most once per 24-hour window
 * on a background thread. The record holds a manifest meta-data value, whether a file exists in
 * the app's native library directory, the device id, model, SDK level, release, app version, ROM
 * info, package name and any security-setup error. getDeviceInfo assembles the record.
 * uploadInfoAsync first asks isUploadDue, which compares the current time with a timestamp kept in
 * FilePropertyStore, then stores a new timestamp, sends the encoded record inside a compressed
 * JSON body, and reports the outcome to an optional callback.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.codec.Compressor;
import com.igexin.base.core.util.UrlParser;
import com.igexin.b.a.log.PushLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.storage.FilePropertyStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {
    private static final int TIMEOUT_MS = 10000;
    private static final String logTag = "";

    public static String getDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        String metaValue = null;

        // Any failure reading manifest meta-data is swallowed and leaves metaValue null, which
        // StringBuilder appends as the text "null".
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    metaValue = metaData.getString(StringCodec.decode("").intern());
                }
            }
        } catch (Exception e) {
        }

        String sdkVersion = Build.VERSION.SDK;
        String releaseVersion = Build.VERSION.RELEASE;
        String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        // The file is only probed for existence, and the record receives that check as true or
        // false.
        String libPath = nativeLibDir + File.separator + StringCodec.decode("").intern();
        File libFile = new File(libPath);
        StringBuilder sb = new StringBuilder();
        // The record starts with the current time formatted in the default locale. The other
        // fields follow in a fixed order with separators between them, so anything that parses the
        // record depends on this order.
        sb.append(new SimpleDateFormat(StringCodec.decode("").intern(), Locale.getDefault()).format(new Date()));
        sb.append(StringCodec.decode("").intern());
        sb.append(metaValue);
        sb.append(StringCodec.decode("").intern());
        sb.append(StringCodec.decode("").intern());
        sb.append(StringCodec.decode("").intern());
        sb.append(libFile.exists());
        sb.append(StringCodec.decode("").intern());
        // A null device id becomes the empty string, so the field stays in its position.
        String deviceId = DeviceUtils.getDeviceId() == null ? "" : DeviceUtils.getDeviceId();
        sb.append(deviceId);
        sb.append(StringCodec.decode("").intern());
        sb.append(Build.MODEL);
        sb.append(StringCodec.decode("").intern());
        sb.append(sdkVersion);
        sb.append(StringCodec.decode("").intern());
        sb.append(releaseVersion);
        sb.append(StringCodec.decode("").intern());
        sb.append(DeviceUtils.getAppVersion(context));
        sb.append(StringCodec.decode("").intern());
        sb.append(DeviceUtils.getRomInfo());
        sb.append(StringCodec.decode("").intern());
        sb.append(packageName);
        // Reading SecurityHelper.errorMessage runs SecurityHelper's static initializer if it has
        // not run yet. The error text is appended only when it is non-null.
        if (SecurityHelper.errorMessage != null) {
            sb.append(StringCodec.decode("").intern());
            sb.append(SecurityHelper.errorMessage);
        }

        String result = sb.toString();
        // The whole record is written to the push log as well as returned.
        PushLog.log(StringCodec.decode("").intern() + result);
        return result;
    }

    private static String collectInfo(Context context) {
        return getDeviceInfo(context);
    }

    /**
     * Due means more than 86,400,000 ms (24 hours) have passed since the stored time. For example,
     * a time stored 25 hours ago gives 90,000,000 elapsed, so the result is true. An exception
     * from the store gives false, so the upload is skipped.
     */
    public static boolean isUploadDue() {
        try {
            long lastUpload = FilePropertyStore.getInstance()
                    .getLong(StringCodec.decode("").intern());
            long elapsed = System.currentTimeMillis() - lastUpload;
            return elapsed > 86400000L;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean shouldUploadNow() {
        return isUploadDue();
    }

    /**
     * Each call starts a new thread, and the callback runs on that thread rather than the
     * caller's.
     */
    public static void uploadInfoAsync(UploadCallback callback, Context context) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                try {
                    if (DeviceInfo.isUploadDue()) {
                        // The timestamp is saved before the request is sent, so a failed post
                        // still blocks the next attempt for 24 hours.
                        FilePropertyStore
                                .getInstance()
                                .putValue(StringCodec.decode("").intern(), Long.valueOf(System.currentTimeMillis()));
                        JSONObject jsonBody = new JSONObject();
                        jsonBody.put(StringCodec.decode("").intern(), StringCodec.decode("").intern());
                        jsonBody.put(
                                StringCodec.decode("").intern(),
                                StringCodec.decode("").intern()
                        );
                        jsonBody.put(
                                StringCodec.decode("").intern(),
                                StringCodec.decode("").intern()
                        );
                        String deviceInfo = DeviceInfo.getDeviceInfo(context);
                        // The record's bytes use the platform default charset. They are encoded by
                        // UrlParser and turned back into a string with a named charset before
                        // going into the JSON body.
                        byte[] encoded = UrlParser.encode(deviceInfo.getBytes());
                        String encodedStr = new String(encoded, StringCodec.decode("").intern());
                        jsonBody.put(StringCodec.decode("").intern(), encodedStr);
                        String url = SDKUrlConfig.getBiUploadServiceUrl();
                        byte[] bodyBytes = jsonBody.toString().getBytes();
                        // The whole JSON body is compressed before it is posted.
                        byte[] compressed = Compressor.compress(bodyBytes);
                        byte[] response = HttpUtil.postData(url, compressed);
                        if (response != null) {
                            String respStr = new String(response);
                        }
                        // Success is reported whenever the post returns without throwing, even
                        // with a null response. A run that is not due reports false.
                        success = true;
                    }
                } catch (Throwable t) {
                    PushLog.log(StringCodec.decode("").intern() + t.toString());
                }

                // The callback may be null, in which case the result is dropped.
                UploadCallback cb = callback;
                if (cb != null) {
                    cb.onResult(success);
                }
            }
        }).start();
    }

    public interface UploadCallback {
        void onResult(boolean success);
    }
}
