/*
 * Lazily created singleton address list, built from the secondary token pair and reporting
 * PRIMARY, which equals WIFI, as its network mode. Its probe callback acts only on SUCCESS, adding
 * the address, scheduling a save and then activating the list; any other result is ignored.
 * shutdown disconnects everything, and reload reads the hosts back before starting all, so
 * connections start from the reloaded list.
 */
package com.igexin.push.task;

import com.igexin.push.core.PushGlobals;

/**
 * Wi-Fi下的地址列表
 */
public final class PersistentConnectionTask extends XfrListManager {
    private static PersistentConnectionTask instance;

    private PersistentConnectionTask() {
        super(PushGlobals.secondaryToken, PushGlobals.secondaryAuthToken);
    }

    /**
     * synchronized makes concurrent first calls build just one instance.
     */
    public static synchronized PersistentConnectionTask getInstance() {
        if (instance == null) {
            instance = new PersistentConnectionTask();
        }
        return instance;
    }

    @Override
    public final int getNetworkMode() {
        return XfrConfig.ConnMode.PRIMARY;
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
