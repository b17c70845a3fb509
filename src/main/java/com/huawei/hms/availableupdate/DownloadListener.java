package com.huawei.hms.availableupdate;

import java.io.File;

/**
 * Status of a download; the codes are those of {@link StatusMessages}.
 */
public interface DownloadListener {
    void onDownloadStatus(int status, int done, int total, File file);

    void onRequestStatus(int status, DownloadRequest request);
}
