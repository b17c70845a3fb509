/*
 * Compresses with ByteUtils.gzip, which returns the input when compression fails, and decompresses
 * a whole gzip stream into a new array.
 */
package com.igexin.base.codec;

import com.igexin.b.a.b.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip 压缩与解压
 */
public final class Compressor {
    private Compressor() {
    }

    public static byte[] compress(byte[] data) {
        return ByteUtils.gzip(data);
    }

    public static byte[] inflate(byte[] data) {
        // Malformed or truncated gzip data raises an IOException, which is rethrown as
        // UncheckedIOException so callers need no throws clause.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
