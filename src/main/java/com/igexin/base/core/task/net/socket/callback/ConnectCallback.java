/*
 * Adapts the connection listener to simpler callbacks. onFailed maps to onError, onCancelled maps
 * to onClosed, and onConnecting does nothing. onConnected is redeclared, and onTimeout is declared
 * but no default here maps to it.
 */
package com.igexin.base.core.task.net.socket.callback;

import com.igexin.base.lib.net.connection.socket.listener.ConnectManager;

import java.net.Socket;

public interface ConnectCallback extends ConnectManager {
    void onError(Exception e);

    @Override
    void onConnected(Socket socket);

    void onClosed();

    void onTimeout();

    @Override
    default void onFailed(Exception e) {
        onError(e);
    }

    @Override
    default void onCancelled() {
        onClosed();
    }

    @Override
    default void onConnecting() {
    }
}
