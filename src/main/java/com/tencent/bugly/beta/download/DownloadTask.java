/*
 * Downloads the URL into the save file on a new thread for each download() call and keeps the
 * outcome in a volatile status (0 new, 1 finished, 2 running, 3 stopped, 4 failed). The worker
 * field ties a running fetch to the task. stop() clears it, and a fetch that no longer finds
 * itself there quits its copy loop and leaves status alone, so a stopped or replaced run cannot
 * overwrite a newer state. A restart after stop begins again from byte zero, because
 * FileOutputStream truncates the file.
 */
package com.tencent.bugly.beta.download;

import com.tencent.bugly.proguard.X;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an upgrade APK over HTTP into its save file. Status: 0 new, 1 finished, 2 running, 3 stopped, 4 failed. */
public class DownloadTask {
    private final String url;
    private final File saveFile;
    private final String md5;
    private volatile int status;
    /**
     * The only thread allowed to publish a result; null when no fetch owns the task.
     */
    private volatile Thread worker;

    public DownloadTask(String url, File saveFile, String md5) {
        this.url = url;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public String getMD5() {
        return md5;
    }

    /**
     * Only a running task is stopped. Clearing worker is what tells the fetch thread to quit, and
     * it checks after each read, so at most one more read happens before it returns.
     */
    public synchronized void stop() {
        if (status == 2) {
            status = 3;
            worker = null;
        }
    }

    public synchronized void download() {
        if (status == 2) {
            return;
        }
        // Status becomes running before the thread starts, so a second call in between returns
        // early and two threads never write the same file.
        status = 2;
        worker = new Thread(this::fetch);
        worker.start();
    }

    private void fetch() {
        Thread self = Thread.currentThread();
        // Starts as failed; only a copy loop that reaches end of stream sets 1, so any
        // IOException, including a missing connection, leaves 4.
        int result = 4;
        try {
            saveFile.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // After stop() or a newer download() replaces worker, this thread returns
                    // without writing more. The try-with-resources and finally still close the
                    // streams and disconnect, and the status update below is skipped.
                    if (worker != self) {
                        return;
                    }
                    out.write(buffer, 0, n);
                }
                result = 1;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            X.a(e);
        }
        // Publishes only while this thread still owns the task. For example, a fetch stopped after
        // its last read still sets result to 1, but finds worker null and leaves status at 3.
        synchronized (this) {
            if (worker == self) {
                status = result;
                worker = null;
            }
        }
    }
}
