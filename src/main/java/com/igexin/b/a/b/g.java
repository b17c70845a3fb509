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
public final class g {
    private g() {
    }

    public static long d(byte[] data, int offset) {
        return UrlParser.readLong(data, offset);
    }

    public static void a(long value, byte[] data, int offset) {
        UrlParser.writeLong(value, data, offset);
    }

    public static void a(Closeable closeable) {
        IOUtils.close(closeable);
    }

    /**
     * gzip 压缩请求体
     */
    public static byte[] a(byte[] data) {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(sink);
            gzip.write(data);
            gzip.finish();
            return sink.toByteArray();
        } catch (IOException e) {
            return data;
        } finally {
            a(gzip);
        }
    }
}
