package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the HMS SDK pieces.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do: the stream is finished with
        }
    }
}
