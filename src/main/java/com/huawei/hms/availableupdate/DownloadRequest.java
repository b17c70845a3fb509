package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/**
 * The file to download: its address, the name it is kept under, its SHA-256 (hex) and its size.
 */
public class DownloadRequest {
    public String url;
    public String fileName;
    public String hash;
    public int size;

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(hash) && size > 0;
    }
}
