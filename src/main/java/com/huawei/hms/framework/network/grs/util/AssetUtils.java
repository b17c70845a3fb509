/*
 * Reads a whole file from the app's assets into a String, decoding the bytes with a charset name
 * from StringCodec. It returns an empty string when the name is empty or reading fails.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset文件读取工具类
 *
 */
public class AssetUtils {


    private static final String TAG = "".intern();


    /**
     * 读取asset文件内容
     *
     * @param assetName asset文件名
     * @param context   上下文
     * @return 读取到的文件内容，失败时返回空
     */
    public static String readAssetFile(String assetName, Context context) {
        // Null or empty names return early, so no asset lookup is attempted.
        if (TextUtils.isEmpty(assetName)) {
            return "".intern();
        }
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            inputStream = context.getAssets().open(assetName);
            // Reads in 8192-byte chunks; read returns -1 at end of stream, and only count bytes of
            // each chunk are written, so a short last read adds no stale buffer bytes.
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            byte[] bytes = outputStream.toByteArray();
            return new String(bytes, StringCodec._se_v1("").intern());
        } catch (IOException e) {
            // 读取asset文件时出现IOException
            Logger.w(TAG, StringCodec._se_v1("").intern(), assetName);
        } finally {
            // Runs on both success and IOException; inputStream is still null here when open
            // itself threw.
            IoUtils.closeSecure(outputStream);
            IoUtils.closeSecure(inputStream);
        }
        return "".intern();
    }
}
