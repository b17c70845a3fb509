package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Streams the body at an address into a stream, from byte offset to limit; gives the HTTP status.
 */
public interface DownloadClient {
    int download(String url, OutputStream out, int offset, int limit, Context context)
            throws IOException, DownloadException;

    void cancel();

    void close();
}
