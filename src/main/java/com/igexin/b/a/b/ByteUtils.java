/*
 * Groups byte helpers. Long reads and writes go to UrlParser, quiet closing goes to IOUtils, and
 * gzip compresses a request body.
 */
package com.igexin.b.a.b;

import com.igexin.base.core.util.UrlParser;
import com.igexin.base.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 字节与流的小工具
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static long readLong(byte[] data, int offset) {
        return UrlParser.readLong(data, offset);
    }

    public static void writeLong(long value, byte[] data, int offset) {
        UrlParser.writeLong(value, data, offset);
    }

    public static void closeQuietly(Closeable closeable) {
        IOUtils.close(closeable);
    }

    /**
     * gzip 压缩请求体
     */
    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(sink);
            gzip.write(data);
            // finish writes the gzip trailer into sink before toByteArray reads it. Without it,
            // the returned bytes would be an incomplete gzip stream.
            gzip.finish();
            return sink.toByteArray();
        } catch (IOException e) {
            // On an IOException the original bytes come back uncompressed, and the return value
            // alone does not show which case happened.
            return data;
        } finally {
            closeQuietly(gzip);
        }
    }
}
