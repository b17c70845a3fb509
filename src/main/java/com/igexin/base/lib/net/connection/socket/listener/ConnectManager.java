/*
 * Callback contract for one socket connect attempt: it reports progress, hands over the connected
 * socket, or reports a failure or a cancellation.
 */
package com.igexin.base.lib.net.connection.socket.listener;

import java.net.Socket;

/**
 * 建立连接任务的回调
 */
public interface ConnectManager {
    void onConnecting();

    void onConnected(Socket socket);

    void onFailed(Exception e);

    void onCancelled();
}
