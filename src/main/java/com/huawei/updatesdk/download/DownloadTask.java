/*
 * Downloads an update package over HTTPS on a background thread, writes it into a storage
 * directory, checks its size and SHA-256 digest, and reports each stage as a numbered message to a
 * handler. doInBackground registers the task with TaskManager, then saveToFile opens the target
 * file and passes the stream to downloadTo, which copies the response in 8192-byte chunks and
 * posts progress messages. MessageHandler turns each message code into an intent for
 * EventDispatcher and, for a verified download, starts installation first. cancel works on its own
 * thread: it sets the cancelled flag, drops the connection and deletes the download directory, so
 * a running read fails and the final state is reported as cancelled.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.intent.wrapper.SafeIntent2;
import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.a.a.util.FileUtils;
import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.task.TaskManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set by cancel before it drops the connection; downloadTo reads it to report code 3 rather
     * than 5 when the transfer ends unverified.
     */
    private boolean cancelled = false;

    /**
     * Only assigned when the DownloadInfo carries a non-empty file name, so progress messages can
     * carry null.
     */
    private String fileName;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the task; clearHandler sets it to null.
     */
    private Handler handler = new MessageHandler();

    /**
     * Kept in a field so cancel, running on another thread, can disconnect it in the middle of a
     * read.
     */
    private HttpsURLConnection connection;

    private DownloadInfo downloadInfo;

    private void disconnect2() {
        HttpsURLConnection connection = this.connection;
        if (connection != null)
            connection.disconnect();
    }

    /**
     * After this call sendProgress returns early, so no later progress, completion or installation
     * message is sent.
     */
    public void clearHandler() {
        this.handler = null;
    }

    /**
     * Each non-null stream is closed separately, so a failure closing the input still lets the
     * output be closed; close errors are only logged.
     */
    private void closeStreams(InputStream paramInputStream, OutputStream paramOutputStream) {
        String str1 = StringCodec.decode(
                "").intern();
        String str2 = StringCodec.decode(
                "").intern();
        if (paramInputStream != null)
            try {
                paramInputStream.close();
            } catch (IOException iOException) {
                LogUtil.logError(str1, str2 + iOException.toString());
            }
        if (paramOutputStream != null)
            try {
                paramOutputStream.close();
            } catch (IOException iOException) {
                LogUtil.logError(str1, str2 + iOException.toString());
            }
    }

    /**
     * Returns true only when the bytes read equal the expected total and the SHA-256 of the file
     * at paramString matches the expected hash; paramString must be the path that
     * paramOutputStream writes to.
     */
    private boolean downloadTo(DownloadInfo paramDownloadInfo, OutputStream paramOutputStream, String paramString) {
        boolean verified = false;
        long totalSize = -1L;
        int downloaded = 0;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            this.connection = HttpsConnector.getInstance().openConnection(paramDownloadInfo.getDownloadUrl());
            if (this.connection == null)
                return false;
            this.connection.connect();
            int responseCode = this.connection.getResponseCode();
            // Only 200 and 206 are accepted; any other status ends as an unverified download.
            if (200 != responseCode && 206 != responseCode)
                return false;
            // The expected size comes from DownloadInfo, not from the response headers.
            totalSize = paramDownloadInfo.getTotalSize();
            bufferedInputStream = new BufferedInputStream(this.connection.getInputStream(), 8192);
            bufferedOutputStream = new BufferedOutputStream(paramOutputStream, 8192);
            byte[] arrayOfByte = new byte[8192];
            long lastReportTime = 0L;
            int read;
            while ((read = bufferedInputStream.read(arrayOfByte)) != -1) {
                bufferedOutputStream.write(arrayOfByte, 0, read);
                downloaded += read;
                // Progress is reported at most once per second.
                if (Math.abs(System.currentTimeMillis() - lastReportTime) > 1000L) {
                    lastReportTime = System.currentTimeMillis();
                    // A chunk that brings the count exactly to the total sends no progress
                    // message, because completion is reported by the final state code.
                    if (downloaded != totalSize)
                        sendProgress(downloaded, totalSize, this.fileName, 2);
                }
            }
            // Closing flushes the buffered bytes to disk before the digest is taken; setting both
            // streams to null makes the second closeStreams in finally skip them.
            closeStreams(bufferedInputStream, bufferedOutputStream);
            bufferedInputStream = null;
            bufferedOutputStream = null;
            // The download only counts when it is complete and its digest matches the expected hash.
            verified = downloaded == totalSize && totalSize > 0L
                    && !TextUtils.isEmpty(paramDownloadInfo.getSha256())
                    && paramDownloadInfo.getSha256().equalsIgnoreCase(FileUtils.fileDigest(paramString,
                    StringCodec.decode(
                            "").intern()));
            if (verified)
                sendProgress(downloaded, totalSize, this.fileName, 4);
            return verified;
        } catch (Exception exception) {
            LogUtil.logError(StringCodec.decode(
                    "").intern(), StringCodec.decode(
                    "").intern() + exception.toString());
            return false;
        } finally {
            // Every unverified exit, including the early returns for a null connection or a bad
            // status, reports code 3 when cancelled and 5 otherwise; if it fails before reading,
            // the message carries 0 bytes and a total of -1.
            if (!verified)
                sendProgress(downloaded, totalSize, this.fileName, this.cancelled ? 3 : 5);
            closeStreams(bufferedInputStream, bufferedOutputStream);
            // The task deregisters itself from TaskManager on every exit from this method.
            TaskManager.getTasks().remove(this);
            disconnect2();
        }
    }

    private void saveToFile(DownloadInfo paramDownloadInfo, String paramString) {
        String closeFailedMessage = StringCodec.decode(
                "").intern();
        String tag = StringCodec.decode(
                "").intern();
        // A missing DownloadInfo or URL ends the task without sending any message.
        if (paramDownloadInfo == null || TextUtils.isEmpty(paramDownloadInfo.getDownloadUrl()))
            return;
        String filePath = paramString + StringCodec.decode(
                "").intern();
        File file = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            if (!downloadTo(paramDownloadInfo, fileOutputStream, filePath)) {
                // On a failed download the whole download directory is deleted, which removes the
                // partial file.
                FileUtils.deleteRecursively(new File(getTempDir()));
            }
        } catch (FileNotFoundException fileNotFoundException) {
            LogUtil.logError(tag, StringCodec.decode(
                    "").intern() + fileNotFoundException.toString());
        } catch (Exception exception) {
            LogUtil.logError(tag, StringCodec.decode(
                    "").intern() + exception.toString());
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException iOException) {
                    LogUtil.logError(tag, closeFailedMessage);
                }
        }
    }

    private void sendProgress(int paramInt1, long paramLong, String paramString, int paramInt2) {
        // Each message gets a fresh DownloadInfo holding only sizes and file name, and the message
        // code goes in what.
        DownloadInfo info = new DownloadInfo();
        info.setDownloadedSize(paramInt1);
        info.setTotalSize(paramLong);
        info.setFileName(paramString);
        // The handler is read once into a local, so a clearHandler call from another thread
        // between the check and the send cannot leave it null.
        Handler handler = this.handler;
        if (handler == null)
            return;
        handler.sendMessage(handler.obtainMessage(paramInt2, info));
    }

    public static String getDownloadDir() {
        return getTempDir();
    }

    /**
     * Appends a fixed suffix to the app storage path and creates the directory if needed; returns
     * an empty string when there is no storage path or mkdirs fails.
     */
    private static String getTempDir() {
        String str2 = AppContext.getInstance().getStoragePath();
        if (TextUtils.isEmpty(str2))
            return "";
        str2 = str2 + StringCodec.decode(
                "").intern();
        File file = new File(str2);
        return (!file.exists() && !file.mkdirs()) ? "" : str2;
    }

    @Override
    public Void doInBackground(Void... paramVarArgs) {
        // Registration happens before any work; downloadTo removes the task again in its finally
        // block.
        TaskManager.addTask(this);
        saveToFile(this.downloadInfo, getTempDir());
        return null;
    }

    /**
     * paramDownloadInfo must be non-null, since getFileName is called on it directly.
     */
    public DownloadTask(DownloadInfo paramDownloadInfo) {
        this.downloadInfo = paramDownloadInfo;
        if (!TextUtils.isEmpty(paramDownloadInfo.getFileName()))
            this.fileName = paramDownloadInfo.getFileName();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Cancelling through AsyncTask uses the same cleanup as a direct cancel call.
        cancel();
    }

    public void cancel() {
        // The flag is only set when a connection exists; without one, cancel just deletes the
        // download directory.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (DownloadTask.getConnection(DownloadTask.this) != null) {
                    DownloadTask.setCancelled(DownloadTask.this, true);
                    DownloadTask.getConnection(DownloadTask.this).disconnect();
                }
                FileUtils.deleteRecursively(new File(DownloadTask.getDownloadDir()));
            }
        });
        thread.start();
    }

    /**
     * Codes 3, 4 and 5 go to dispatchFailure with the code in a bundle, code 4 only after
     * installation starts; code 2 goes to dispatchSuccess with the total and downloaded sizes.
     * Other codes are ignored.
     */
    public static class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message param1Message) {
            super.handleMessage(param1Message);
            // Messages whose object is not a DownloadInfo are ignored.
            if (!(param1Message.obj instanceof DownloadInfo))
                return;
            DownloadInfo downloadInfo = (DownloadInfo) param1Message.obj;
            Intent intent = new Intent();
            SafeIntent2 safeIntent = SafeIntent2.wrap(intent);
            // 2: progress, 3: cancelled, 4: verified download, 5: failed
            switch (param1Message.what) {
                default:
                    return;
                case 4:
                    // The package path is the download directory plus the same fixed file suffix
                    // that saveToFile writes to.
                    InstallLauncher.installApk(AppContext.getInstance().getContext(),
                            DownloadTask.getDownloadDir() + StringCodec.decode(
                            "").intern(), downloadInfo.getFileName());
                    // fall through: the final state is reported as well
                case 5:
                case 3:
                    Bundle bundle = new Bundle();
                    bundle.putInt(StringCodec.decode(
                            "").intern(), param1Message.what);
                    intent.putExtras(bundle);
                    EventDispatcher.getInstance().dispatchFailure(safeIntent);
                    return;
                case 2:
                    break;
            }
            long l2 = downloadInfo.getTotalSize();
            intent.putExtra(StringCodec.decode(
                    "").intern(), l2);
            l2 = downloadInfo.getDownloadedSize();
            intent.putExtra(StringCodec.decode(
                    "").intern(), l2);
            EventDispatcher.getInstance().dispatchSuccess(safeIntent);
        }
    }

    /**
     * Static accessor used by the Runnable in cancel to reach the connection field.
     */
    public static HttpsURLConnection getConnection(DownloadTask paramDownloadTask) {
        return paramDownloadTask.connection;
    }

    /**
     * Stores the flag and returns the value it stored.
     */
    public static boolean setCancelled(DownloadTask paramDownloadTask, boolean paramBoolean) {
        paramDownloadTask.cancelled = paramBoolean;
        return paramBoolean;
    }
}
