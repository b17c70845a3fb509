/*
 * Builds the app's internal files directory path with a trailing separator, so a file name can be
 * appended directly.
 */
package com.igexin.push.check;

import android.content.Context;

import java.io.File;

public final class PathUtil {
    private PathUtil() {
    }

    /**
     * SDK 文件所在目录，以分隔符结尾
     */
    public static String getStorageDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
