/*
 * Chooses which connection list to run based on the network: PersistentConnectionTask on Wi-Fi and
 * PollingConnectionTask otherwise. When the mode changes, it tells the other list to disconnect.
 * The static currentMode is seeded from Wi-Fi state in the constructor and remembers the mode of
 * the last task that getCurrentTask returned. initConnection submits the KeepAliveTask, and reset
 * refreshes the current list if its data has expired; both do nothing unless
 * SDKUrlConfig.hasMultipleXfr is true. refresh tears everything down in that case, and otherwise
 * reloads both lists and restarts the current one.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.lib.runtime.common.TaskExecutor;
import com.igexin.b.a.log.PushLog;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.config.SDKUrlConfig;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 连接管理器
 */
public class ConnectionManager {
    private static final String TAG = new StringBuilder(StringCodec.decode("").intern())
            .append(ConnectionManager.class.getName()).toString();

    private static ConnectionManager instance;

    private static int currentMode;

    /**
     * 构造方法
     */
    private ConnectionManager() {
        currentMode = PushEnvironmentChecker.isWifiConnected() ? XfrConfig.ConnMode.WIFI : XfrConfig.ConnMode.MOBILE;
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * 初始化连接
     */
    public static void initConnection() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            PushLog.log(TAG + StringCodec.decode("").intern());
            return;
        }

        TaskExecutor.getInstance().submit(KeepAliveTask.getInstance(), false, true);
    }

    /**
     * 重置连接状态
     */
    public final void reset() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }

        try {
            // Errors from the refresh are logged rather than thrown, so the keep-alive task that
            // calls reset keeps running.
            getCurrentTask().refreshIfExpired();
        } catch (Throwable t) {
            PushLog.log(TAG + StringCodec.decode("").intern() + t.toString());
        }
    }

    /**
     * 获取当前连接信息
     * @return 当前连接信息
     */
    public final XfrState getConnectionInfo() {
        return getCurrentTask().state;
    }

    /**
     * 刷新连接
     */
    public final void refresh() {
        boolean multipleXfr = SDKUrlConfig.hasMultipleXfr();
        String errorLabel = StringCodec.decode("").intern();
        if (!multipleXfr) {
            // With exactly one configured xfr address, the shared probe pool is shut down, which
            // interrupts running probes, and its field is nulled so a later probe start creates a
            // new pool.
            if (SDKUrlConfig.getXfrAddress().length == 1) {
                ThreadPoolExecutor executor = ConnectProbe.executor;
                if (executor != null) {
                    try {
                        executor.shutdownNow();
                        ConnectProbe.executor = null;
                    } catch (Throwable ignored) {
                    }
                }
            }
            // Disabling the keep-alive stops it repeating and cancels it, so no later run calls
            // reset.
            KeepAliveTask.getInstance().disable();
            try {
                // Both lists have their addresses set to null before each one is shut down.
                PollingConnectionTask.getInstance().state.setAddresses((List) null);
                PersistentConnectionTask.getInstance().state.setAddresses((List) null);
                PersistentConnectionTask.getInstance().shutdown();
                PollingConnectionTask.getInstance().shutdown();
                PersistentConnectionTask.getInstance();
                XfrListManager.clearAll();
            } catch (Throwable t) {
                PushLog.log(TAG + errorLabel + t.toString());
            }
            return;
        }
        try {
            PersistentConnectionTask persistTask = PersistentConnectionTask.getInstance();
            // The lists are cleared before both reload, and then only the task for the current
            // network starts its connections.
            XfrListManager.clearAll();

            persistTask.reload();
            PollingConnectionTask.getInstance().reload();

            // 根据网络类型启动连接
            XfrListManager task = getCurrentTask();
            if (task != null) {
                task.startAll();
            }
        } catch (Throwable t) {
            PushLog.log(TAG + errorLabel + t.toString());
        }
    }

    /**
     * 获取当前连接任务
     * @return 连接列表管理器
     */
    public final synchronized XfrListManager getCurrentTask() {
        XfrListManager task;
        // 根据网络类型选择长连接或短连接
        if (PushEnvironmentChecker.isWifiConnected()) {
            task = PersistentConnectionTask.getInstance();
        } else {
            task = PollingConnectionTask.getInstance();
        }

        int mode = task.getNetworkMode();
        // The mode comes from the chosen task, not from the Wi-Fi check. A change against
        // currentMode disconnects the opposite list; for example, moving from MOBILE to WIFI
        // disconnects all polling connections.
        if (mode != currentMode) {
            // 网络变化时断开另一种连接
            if (mode == XfrConfig.ConnMode.WIFI) {
                XfrListManager pollingTask = PollingConnectionTask.getInstance();
                pollingTask.disconnectAll();
            } else if (mode == XfrConfig.ConnMode.MOBILE) {
                XfrListManager persistTask = PersistentConnectionTask.getInstance();
                persistTask.disconnectAll();
            }
        }

        // currentMode is stored on every call, so each change triggers one disconnect; the method
        // is synchronized, so two callers cannot both act on the same change.
        currentMode = mode;

        return task;
    }
}
