/*
 * Single shared holder of the reconnect delay calculator; reset clears the retry delay kept in
 * PushGlobals, which other code reads as global state, so backoff starts over.
 */
package com.igexin.push.channel;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.dispatch.DelayProvider;
import com.igexin.push.dispatch.RetryDelayPolicy;

/**
 * 心跳定时器的间隔：断开后按退避间隔重连
 */
public final class HeartbeatPolicy {
    public final DelayProvider intervalCalculator = new RetryDelayPolicy();

    private HeartbeatPolicy() {
    }

    /**
     * 重新开始退避
     */
    public final void reset() {
        PushGlobals.retryDelayMs = 0L;
    }

    public static final class Holder {
        /**
         * The JVM initializes Holder, and with it this instance, on the first getInstance call.
         */
        private static final HeartbeatPolicy INSTANCE = new HeartbeatPolicy();

        private Holder() {
        }

        public static HeartbeatPolicy getInstance() {
            return INSTANCE;
        }
    }
}
