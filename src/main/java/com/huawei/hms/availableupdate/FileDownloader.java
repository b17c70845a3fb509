/*
 * Downloads the file described by a DownloadRequest into a local file named from the request's
 * file name, and reports numeric status codes to one listener. request() checks the listener,
 * request, storage state, target directory and free space, then calls doDownload(). doDownload()
 * uses the persisted VersionRecord to skip a finished download, resume a partial one or start
 * over, then streams through the client and verifies the hash. The stream from
 * createOutputStream() saves the byte count while it writes, so a later request can resume from
 * it.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;

/**
 * File Downloader
 *
 */
public class FileDownloader implements Downloader {
    public final Context context;
    public final DownloadClient client = new HttpConnector();
    /**
     * Per-key record of url, size, hash, a byte count and a version; load() must run before
     * matches() or getCount() give values for the current key.
     */
    public final VersionRecord progress = new VersionRecord();
    public File targetFile;
    public DownloadListener listener;

    public FileDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Wraps the target file so each write also saves progress and notifies the listener with
     * status 2100.
     */
    public final RandomAccessFileOutputStream createOutputStream(File targetFile, final int fileSize, final String key) throws IOException {
        return new RandomAccessFileOutputStream(targetFile, fileSize) {
            public long lastTime = 0;
            // Starts from the saved count, so a resumed download reports totals that include bytes
            // from earlier runs.
            public int written = progress.getCount();//already downloaded.

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                super.write(buffer, offset, length);
                written += length;
                // Once more than 209715200 bytes are counted, writes still go through but are no
                // longer saved or reported.
                if (written > 209715200) {
                    return;
                }
                long curTime = System.currentTimeMillis();
                // Limits reports to about one a second; abs() still lets a report through if the
                // clock moves backwards.
                if (Math.abs(curTime - lastTime) > 1000L) {
                    lastTime = curTime;
                    reportProgress(written);
                }
                //last.
                if (written == fileSize) {
                    reportProgress(written);
                }
            }

            // Saves the count before notifying, so a listener that reacts to the report sees the
            // stored state.
            public final void reportProgress(int written) {
                progress.updateCount(getContext(), written, key);
                notifyListener(2100, written, fileSize);
            }
        };
    }

    /**
     * Clears the listener before cancelling the client, so nothing the client does afterwards
     * reaches the old listener.
     */
    @Override
    public void cancel() {
        HMSLog.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        setListener(null);
        client.cancel();
    }

    @Override
    public void request(DownloadListener listener, DownloadRequest request) {
        Checker.checkNonNull(listener, StringCodec._se_v1("").intern());
        HMSLog.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());

        setListener(listener);
        // Each check below ends the request with a status code and returns before any file is
        // touched.
        if (request == null || !request.isValid()) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!StringCodec._se_v1("").intern().equals(state)) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }

        String key = request.fileName;
        if (TextUtils.isEmpty(key)) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }

        targetFile = UpdateProvider.getLocalFile(context, key + StringCodec._se_v1("").intern());
        if (targetFile == null) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        File partFile = targetFile.getParentFile();

        // mkdirs() returns false when the directory already exists, so isDirectory() is needed to
        // accept that case.
        boolean isDroveExist = partFile != null && (partFile.mkdirs() || partFile.isDirectory());
        if (!isDroveExist) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }

        long available = partFile.getUsableSpace();
        // Needs three times the request size free, e.g. a 100 MB file needs at least 300 MB
        // usable.
        if (available < request.size * 3) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            notifyListener(2203, 0, 0);
            return;
        }

        try {

            doDownload(request);

        } catch (DownloadException e) {
            HMSLog.w(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            notifyListener(2101, 0, 0);
        }
    }

    public void doDownload(DownloadRequest request) throws DownloadException {
        HMSLog.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        RandomAccessFileOutputStream os = null;
        try {
            String key = request.fileName;
            if (TextUtils.isEmpty(key)) {
                HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }
            progress.load(getContext(), key);
            // The same url, size and hash mean the saved record describes this download and may be
            // reused.
            if (progress.matches(request.url, request.size, request.hash)) {
                // A count equal to the version counts as finished; a file whose hash matches is
                // reported as 2000 without downloading again.
                if (progress.getCount() == progress.getVersion()) {
                    if (FileUtil.verifyHash(request.hash, targetFile)) {
                        notifyListener(2000, 0, 0);
                        return;
                    }
                    // The hash failed, so the record is set again and the file is written without
                    // seeking.
                    progress.set(request.url, request.size, request.hash);
                    os = createOutputStream(targetFile, request.size, key);
                } else {
                    os = createOutputStream(targetFile, request.size, key);
                    // Partial download: writing continues at the saved byte offset.
                    os.seek(progress.getCount());
                }
            } else {
                progress.set(request.url, request.size, request.hash);
                os = createOutputStream(targetFile, request.size, key);
            }

            // The client gets the start offset and the version, so it can ask for only the
            // remaining range.
            int code = client.download(request.url, os, progress.getCount(), progress.getVersion(), context);

            // 200 and 206 both count as success, since a resumed download may return partial
            // content.
            boolean isSucceed = code == 200 || code == 206;
            if (!isSucceed) {
                HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + code);
                notifyListener(2201, 0, 0);
                return;
            }
            if (FileUtil.verifyHash(request.hash, targetFile)) {
                notifyListener(2000, 0, 0);
            } else {
                notifyListener(2202, 0, 0);
            }
        } catch (IOException e) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + e.getMessage());
            notifyListener(2201, 0, 0);
        } finally {
            client.close();
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Synchronized with setListener() so a cancel() on another thread cannot swap the listener
     * during a callback.
     */
    public final synchronized void notifyListener(int status, int count, int version) {
        if (listener != null) {
            listener.onDownloadStatus(status, count, version, targetFile);
        }
    }

    public final synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }
}
