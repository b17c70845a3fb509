/*
 * Mutable holder for one download: the source address, the expected SHA-256 and the target file
 * name, plus the total and downloaded counts that track progress.
 */
package com.huawei.updatesdk.download;

/**
 * What DownloadTask fetches (address, file name, SHA-256) and how far it got.
 */
public class DownloadInfo {
    private String downloadUrl;
    private String sha256;
    private String fileName;
    /**
     * Both counts start at 0 until they are set, so any ratio of the two must guard against a zero
     * totalSize.
     */
    private long totalSize;
    private long downloadedSize;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
