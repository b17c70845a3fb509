package com.xiaomi.push;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** Cache directories and files of the report stores, and the hand-over of their lines. */
public final class ReportFileUtils {
    /** Makes the upload directory and moves the cache files written under dirName into it. */
    public static void prepareDirectory(Context context, String dirName, String path) {
        File target = context.getExternalFilesDir(path);
        File source = context.getExternalFilesDir(dirName);
        if (target == null || source == null || source.equals(target)) {
            return;
        }
        File[] files = source.listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                file.renameTo(new File(target, file.getName()));
            }
        }
    }

    public static File[] listFiles(Context context, String path) {
        File dir = context.getExternalFilesDir(path);
        return dir == null ? null : dir.listFiles(File::isFile);
    }

    public static void sendMessages(Context context, List<String> lines) {
        if (lines != null && !lines.isEmpty()) {
            ReportChannel.send(context, lines);
        }
    }

    /** True when the cache file is absent or still below the configured size. */
    public static boolean isWritable(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < com.xiaomi.a.b.ReportManager.getInstance(context).getConfig().maxFileSize;
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.get(context);
    }

    /** A 16-byte AES key: the MD5 of the device id. */
    public static byte[] getKeyBytes(String deviceId) {
        try {
            return MessageDigest.getInstance("MD5").digest(deviceId.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
