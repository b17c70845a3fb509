/*
 * Lazily created singleton address list, built from the primary token pair and reporting
 * SECONDARY, which equals MOBILE, as its network mode. On a SUCCESS probe the callback adds the
 * address, schedules a save and activates the list, in that order; other results leave the list
 * untouched. reload re-reads the hosts before startAll, and shutdown disconnects all.
 */
package com.igexin.push.task;

import com.igexin.push.core.PushGlobals;

/**
 * 移动网络下的地址列表
 */
public final class PollingConnectionTask extends XfrListManager {
    private static PollingConnectionTask instance;

    private PollingConnectionTask() {
        super(PushGlobals.primaryToken, PushGlobals.primaryAuthToken);
    }

    /**
     * synchronized keeps concurrent first callers from creating two instances.
     */
    public static synchronized PollingConnectionTask getInstance() {
        if (instance == null) {
            instance = new PollingConnectionTask();
        }
        return instance;
    }

    @Override
    public final int getNetworkMode() {
        return XfrConfig.ConnMode.SECONDARY;
    }

    /**
     * 探测成功：记下地址、稍后保存列表，列表生效
     */
    @Override
    public final ConnectionCallback getConnector() {
        return new ConnectionCallback() {
            @Override
            public final void onResult(XfrConfig.ProbeResult result, CachedAddress address) {
                if (result == XfrConfig.ProbeResult.SUCCESS) {
                    addHost(address);
                    scheduleSave();
                    activate();
                }
            }
        };
    }

    public final void shutdown() {
        disconnectAll();
    }

    public final void reload() {
        reloadHosts();
        startAll();
    }
}
