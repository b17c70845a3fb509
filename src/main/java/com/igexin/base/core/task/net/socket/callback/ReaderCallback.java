/*
 * Declares the reader thread's start, error and close notifications.
 */
package com.igexin.base.core.task.net.socket.callback;

/**
 * 读线程的回调
 */
public interface ReaderCallback {
    void onError(Exception e);

    void onClosed();

    void onStart();
}
