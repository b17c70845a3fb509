/*
 * Read-only view of reply bytes: string decodes them as UTF-8, and file writes them to a file,
 * replacing its content.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ResponseBody {

    private final byte[] bytes;

    ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public String string() throws IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void file(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            // Closed in finally, so the file handle is released even when the write fails.
            out.close();
        }
    }
}
