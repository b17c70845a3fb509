/*
 * Singleton holding process-lifetime flags of the push client.
 */
package com.heytap.mcssdk.utils;

/** Switches of the push client kept for the process. */
public final class PushSwitchManager {
    private static final PushSwitchManager INSTANCE = new PushSwitchManager();
    /**
     * Volatile, so a flag set on one thread is seen on others; it starts false and is lost when
     * the process ends.
     */
    private volatile boolean defaultChannelCreated;

    public static PushSwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultChannelCreated() {
        return defaultChannelCreated;
    }

    public void setDefaultChannelCreated(boolean created) {
        this.defaultChannelCreated = created;
    }
}
