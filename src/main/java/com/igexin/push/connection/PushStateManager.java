/*
 * Tracks whether the push connection should be up and drives connecting, disconnecting, heartbeat
 * scheduling and outgoing packet gating from global flags in PushGlobals. Network changes, enable
 * checks and stop requests all go through updateConnection or connect/disconnect, which flip the
 * instance field connected. Connecting resets the heartbeat interval and sends a ping through
 * ConnectManager, while disconnecting resets and closes the connection info and drops queued
 * SocketTask entries. sendWithTimeout checks login state and the connected flag before handing
 * packets to TaskExecutor and reports the outcome as an int code.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.log.user.UserLog;
import com.igexin.base.core.net.TaskExecutor;
import com.igexin.b.a.socket.ConnectManager;
import com.igexin.b.a.socket.MessageType;
import com.igexin.base.core.net.transport.socket.SocketTask;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskQueue;
import com.igexin.push.channel.HeartbeatPolicy;
import com.igexin.push.channel.ResponseCallback;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.message.LoginPacket;
import com.igexin.push.message.NotifyPacket;
import com.igexin.push.channel.retry.RetryState;
import com.igexin.push.channel.strategy.PrimaryStrategy;
import com.igexin.push.channel.strategy.SecondaryStrategy;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.PushStatusTracker;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.protocol.event.ConnectedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.timer.HeartbeatTimer;
import com.igexin.push.task.XfrState;

public class PushStateManager {
    /**
     * Prepended to every log line written by this class; empty by default.
     */
    public static String logPrefix = "";
    /**
     * Instance-level connection flag; the static methods never read it, so only updateConnection
     * and sendWithTimeout depend on it.
     */
    public boolean connected;

    private boolean isConnected() {
        return this.connected;
    }

    /**
     * True when either the SDK switch or the push switch is off.
     */
    public static boolean isPushDisabled() {
        return !PushGlobals.sdkOn || !PushGlobals.pushOn;
    }

    /**
     * Shorthand that sends without waiting for a response.
     */
    private int send(String serverUrl, BasePacket packet) {
        return sendWithTimeout(serverUrl, packet, false);
    }

    public static void checkNetwork() {
        PushStatusTracker.getInstance().update(PushStatusTracker.Status.NETWORK_CHANGED);
        boolean isNetworkConnected = PushEnvironmentChecker.isNetworkConnected();
        boolean wasNetworkAvailable = PushGlobals.networkAvailable;
        PushLog.log(logPrefix + StringCodec.decode("").intern() + isNetworkConnected + StringCodec.decode("").intern() + PushGlobals.networkAvailable);
        // The heartbeat policy is reset on every network change, whether the network came up or
        // went down.
        HeartbeatPolicy.Holder.getInstance().reset();
        // Network lost: a ping is sent without clearing the heartbeat interval.
        if (!isNetworkConnected) {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
            onScreenChanged(false);
        } else if (!PushGlobals.networkAvailable) {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
            connect();
        }
        if (isNetworkConnected) {
            com.igexin.push.task.ConnectionManager.getInstance().reset();
        }
        // Stored last so the next call can compare against the previous state and detect a
        // transition.
        PushGlobals.networkAvailable = isNetworkConnected;
    }

    public final void checkConnectionState() {
        boolean serviceEnabled = PushGlobals.sdkOn;
        boolean pushEnabled = PushGlobals.pushOn;
        boolean inQuietHours = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushEnvironmentChecker.isExpired();
        // All four conditions must hold; updateConnection(true) then either connects or, if
        // already connected, may only reschedule the heartbeat.
        if (serviceEnabled && pushEnabled && !inQuietHours && isExpired) {
            updateConnection(true);
        }
    }

    /**
     * 重新连接
     */
    public static void reconnect() {
        // Same as connect: zeroes the heartbeat interval and sends a ping.
        connect();
    }

    /**
     * 新连接在登录回复之前未登录
     */
    public static void updateState(boolean loggedIn) {
        PushGlobals.loggedIn = loggedIn;
    }

    /**
     * Connecting is done by the screen-on path, which zeroes the heartbeat interval before
     * pinging.
     */
    private static void connect() {
        PushLog.log(logPrefix + StringCodec.decode("").intern());
        onScreenChanged(true);
    }

    public static void startPush() {
        // Reset before any check, so the retry counter restarts even when push is blocked or not
        // initialized.
        RetryState.counter = -1;
        if (PushGlobals.pushBlocked) {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
            UserLog.getInstance().write(StringCodec.decode("").intern());
        } else if (!SecurityHelper.isInitialized()) {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
        } else if (PushGlobals.heartbeatEnabled) {
            updateHeartbeatTime();
        } else {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
        }
    }

    public static void onScreenChanged(boolean screenOn) {
        PushLog.log(logPrefix + StringCodec.decode("").intern() + screenOn);
        if (screenOn) {
            // Zeroing the interval only on screen on; with false the existing interval is kept and
            // only the ping is sent.
            PushGlobals.heartbeatInterval = 0;
        }
        ConnectManager.getInstance().sendPing();
    }

    public static void disconnect() {
        // The connection info is reset first and then fetched again and closed, so the close acts
        // on the reset object.
        com.igexin.push.task.ConnectionManager.getInstance().getConnectionInfo().reset();
        XfrState connectionInfo = com.igexin.push.task.ConnectionManager.getInstance().getConnectionInfo();
        PushStatusTracker.getInstance().update(PushStatusTracker.Status.RESET);
        connectionInfo.close();
        if (isPushDisabled()) {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
        } else {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
        }
        // Queued socket tasks are dropped so no pending send goes out on the closed link; the
        // queue may be null, which is checked.
        TaskQueue<Task> taskQueue = TaskExecutor.getInstance().taskQueue;
        if (taskQueue != null) {
            taskQueue.removeByType(SocketTask.class);
        }
        // A final ping with the interval left unchanged.
        onScreenChanged(false);
    }

    public final void stopConnection() {
        updateConnection(false);
        // Login state is cleared and the session notified only once, even if stopConnection is
        // called repeatedly.
        if (PushGlobals.loggedIn) {
            PushGlobals.loggedIn = false;
            SessionManager.getInstance().onLoggedOut();
        }
        PushLog.log(logPrefix + StringCodec.decode("").intern());
        // Closed again here regardless of whether updateConnection actually disconnected.
        com.igexin.push.task.ConnectionManager.getInstance().getConnectionInfo().close();
    }

    private void updateConnection(boolean isConnected) {
        long previousInterval = PushGlobals.heartbeatInterval;
        PushLog.log(logPrefix + StringCodec.decode("").intern() + isConnected + StringCodec.decode("").intern() + this.connected + StringCodec.decode("").intern() + PushGlobals.heartbeatInterval);
        // Only a change of state connects or disconnects; repeating the current state does nothing
        // unless the branch below applies.
        if (this.connected != isConnected) {
            this.connected = isConnected;
            if (isConnected) {
                PushLog.log(logPrefix + StringCodec.decode("").intern());
                connect();
                return;
            }
            PushLog.log(logPrefix + StringCodec.decode("").intern());
            disconnect();
        } else if (this.connected && !PushGlobals.loggedIn && PushGlobals.heartbeatInterval > 1500) {
            PushLog.log(logPrefix + StringCodec.decode("").intern());
            PushGlobals.heartbeatInterval = 0;
            updateHeartbeatTime();
        }
    }

    public static void updateHeartbeatTime() {
        // The global interval is overwritten with the policy's next delay, and the timer uses that
        // same value.
        PushGlobals.heartbeatInterval = HeartbeatPolicy.Holder.getInstance().intervalCalculator.nextDelay();
        HeartbeatTimer.getInstance().scheduleWithDelay(PushGlobals.heartbeatInterval);
    }

    /**
     * 连接建立后通知处理器
     */
    public static void notifyState(int state) {
        // Only INIT is handled; any other state is ignored.
        if (state == MessageType.INIT) {
            TaskExecutor.getInstance().handleTask(new ConnectedEvent());
            TaskExecutor.getInstance().cancelHeartbeat();
        }
    }

    /**
     * DISCONNECTED posts an event and stops the heartbeat; PRIMARY and SECONDARY swap the send
     * strategy; any other type is ignored.
     */
    public static void switchChannel(int messageType) {
        if (messageType == MessageType.DISCONNECTED) {
            // the link is down: tell the handlers, which reconnect
            TaskExecutor.getInstance().handleTask(new DisconnectedEvent());
            TaskExecutor.getInstance().cancelHeartbeat();
        } else if (messageType == MessageType.PRIMARY) {
            // The strategy is set before restart so the restart uses the new one.
            TaskExecutor.getInstance().setStrategy(new PrimaryStrategy());
            TaskExecutor.getInstance().restart();
        } else if (messageType == MessageType.SECONDARY) {
            TaskExecutor.getInstance().setStrategy(new SecondaryStrategy());
            TaskExecutor.getInstance().restart();
        }
    }

    /**
     * Returns -1 for a null URL or packet, -3 for a packet not allowed before login, -2 when
     * TaskExecutor.send returns null, and 0 otherwise. When not connected, nothing is sent and 0
     * is still returned.
     */
    public final int sendWithTimeout(String serverUrl, BasePacket packet, boolean needResponse) {
        if (serverUrl == null || packet == null) {
            return -1;
        }
        // Until logged in, only heartbeat, notify and login packets may be sent
        if (PushGlobals.loggedIn || (packet instanceof HeartbeatPacket) || (packet instanceof NotifyPacket) || (packet instanceof LoginPacket)) {
            if (this.connected) {
                if (needResponse) {
                    int socketTimeout = PushConfig.responseTimeout;
                    // A zero or negative configured timeout falls back to 10; for example 0
                    // becomes 10, while 30 stays 30.
                    if (socketTimeout <= 0) {
                        socketTimeout = 10;
                    }
                    // The destination comes from SDKUrlConfig and the channel id from the current
                    // session, not from serverUrl, which is only null-checked.
                    if (TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), PushCore.Session.getInstance().channelId, packet, socketTimeout, new ResponseCallback()) == null) {
                        return -2;
                    }
                } else if (TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), PushCore.Session.getInstance().channelId, packet) == null) {
                    return -2;
                }
            }
            return 0;
        }
        PushLog.log(StringCodec.decode("").intern() + packet.getClass().getName());
        return -3;
    }

    /**
     * The command is dispatched locally to PushDispatcher, not sent over the network; null is
     * ignored.
     */
    public static void sendCommand(BasePacket command) {
        if (command != null) {
            PushDispatcher.getInstance().onReceive(command);
        }
    }
}
