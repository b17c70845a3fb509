/*
 * File helpers for three jobs: hashing a file's contents, closing resources while swallowing
 * errors, and deleting a directory tree. fileDigest reads the file in 1024-byte chunks into a
 * MessageDigest of the named algorithm and renders the result through ByteArrayBuilder.toHex. The
 * stream is closed in the finally block. Each caught failure is logged and leaves the result null.
 */
package com.huawei.updatesdk.a.a.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;
import com.huawei.updatesdk.log.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    public static String fileDigest(String filePath, String algorithm) {
        final String TAG = StringCodec._se_v1("").intern();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String result = null;
        FileInputStream inputStream = null;
        try {
            MessageDigest digestHandler = MessageDigest.getInstance(algorithm);
            inputStream = new FileInputStream(filePath);
            byte[] buf = new byte[1024];
            long fileLength = 0L;
            while (true) {
                int readLen = inputStream.read(buf);
                if (readLen != -1) {
                    digestHandler.update(buf, 0, readLen);
                    fileLength += readLen;
                } else {
                    // An empty file gives null rather than the digest of zero bytes.
                    if (fileLength > 0) {
                        result = ByteArrayBuilder.toHex(digestHandler.digest());
                    }
                    break;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logException(TAG, StringCodec._se_v1("").intern(), e);
        } catch (FileNotFoundException e) {
            LogUtil.logException(TAG, StringCodec._se_v1("").intern(), e);
        } catch (IOException e) {
            LogUtil.logException(TAG, StringCodec._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(TAG, StringCodec._se_v1("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logException(TAG, StringCodec._se_v1("").intern(), e);
        } finally {
            // The close runs whether or not reading succeeded, so the file handle is released on
            // every exception path.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.logError(TAG, StringCodec._se_v1("").intern());
            }
        }
        return result;
    }

    /**
     * A null argument is ignored, and an IOException thrown by close is logged rather than
     * rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.logException(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), e);
            }
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            // A null or missing file counts as already deleted.
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // listFiles returns null for a directory that cannot be read. The children's results are
        // ignored, so a failed child shows up only when the final delete of the still non-empty
        // directory returns false.
        File[] childFiles = file.listFiles();
        if (childFiles != null && childFiles.length > 0) {
            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
        }
        return file.delete();
    }
}
