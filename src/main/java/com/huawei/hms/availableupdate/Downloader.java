package com.huawei.hms.availableupdate;

/**
 * Downloads the file of a {@link DownloadRequest}, reporting to a {@link DownloadListener}.
 */
public interface Downloader {
    void request(DownloadListener listener, DownloadRequest request);

    void cancel();
}
