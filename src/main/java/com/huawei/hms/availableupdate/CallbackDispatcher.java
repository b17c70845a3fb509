/*
 * Wraps another Downloader so each request runs on one shared background thread while every
 * listener callback is posted back to the main thread. request hands the work to the single-thread
 * executor, which calls the delegate with a listener that forwards each status to the main Looper.
 * cancel goes straight to the delegate on the caller's thread.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CallbackDispatcher implements Downloader {

    /**
     * One thread is shared by all instances, so requests run one after another in submission
     * order.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public final Downloader delegate;

    public CallbackDispatcher(Downloader delegate) {
        Checker.checkNonNull(delegate, StringCodec._se_v1("").intern());
        this.delegate = delegate;
    }

    public static DownloadListener postToMainThread(final DownloadListener listener) {
        return new DownloadListener() {

            @Override
            public void onDownloadStatus(final int state, final int flag, final int value, final File file) {
                // Each callback posts a Runnable to the main Looper's queue, so the listener runs
                // there later rather than on the download thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onDownloadStatus(state, flag, value, file);
                    }
                });
            }

            @Override
            public void onRequestStatus(final int state, final DownloadRequest request) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onRequestStatus(state, request);
                    }
                });
            }
        };
    }

    /**
     * Wrap the DownloadListener with a main thread handler.
     *
     * @param listener listener of the download task.
     * @return listener handled by main thread.
     */
    public static DownloadListener wrapOnMainThread(DownloadListener listener) {
        return postToMainThread(listener);
    }

    @Override
    public void request(final DownloadListener listener, final DownloadRequest request) {
        EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                delegate.request(wrapOnMainThread(listener), request);
            }
        });
    }

    @Override
    public void cancel() {
        // Cancel is not queued on the executor, so it can reach the delegate before a
        // still-pending request starts.
        delegate.cancel();
    }
}
