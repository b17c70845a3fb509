/*
 * Computes how long to wait before the next retry. While the push service should be running, it
 * grows a shared delay step by step; otherwise it falls back to a fixed 20-minute wait. Each call
 * re-reads the environment and writes PushGlobals.networkAvailable, which the message handler
 * later checks. PushGlobals.retryDelayMs keeps the growing delay between calls.
 */
package com.igexin.push.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.core.PushGlobals;

/**
 * 重试延时策略
 *
 */
public final class RetryDelayPolicy implements DelayProvider {
    public static final String EMPTY = "";

    /**
     * 获取下次重试的间隔
     *
     * @return 重试间隔时间(毫秒)
     */
    @Override
    public final long nextDelay() {
        boolean inQuiet = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean hasExpired = PushEnvironmentChecker.isExpired();
        // Refreshed on every call before logging, so both the log line and the condition below see
        // the current network state.
        PushGlobals.networkAvailable = PushEnvironmentChecker.isNetworkConnected();
        PushLog.log(StringDecoder._se_v1("").intern()
                + PushGlobals.sdkOn
                + StringDecoder._se_v1("").intern()
                + PushGlobals.pushOn
                + StringDecoder._se_v1("").intern()
                + inQuiet
                + StringDecoder._se_v1("").intern()
                + hasExpired
                + StringDecoder._se_v1("").intern()
                + PushGlobals.networkAvailable);
        // 全部条件满足时递增重试间隔
        if (PushGlobals.networkAvailable && PushGlobals.sdkOn && PushGlobals.pushOn
                && !inQuiet && hasExpired) {
            // 根据不同的延迟值采用不同的递增策略
            long lastDelay = PushGlobals.retryDelayMs;
            // A zero or negative delay restarts the sequence at 1 ms; the next qualifying call
            // then adds 150, giving 151.
            if (lastDelay <= 0) {
                PushGlobals.retryDelayMs = 0x1;
            } else {
                int increment;
                // The step grows with the delay: up to 300 ms adds 150, up to 10000 adds 500, up
                // to 30000 adds 1500, and beyond that adds 120000. For example 300 becomes 450,
                // and 450 becomes 950.
                if (lastDelay <= 0x12c) {
                    increment = 0x96;
                } else if (lastDelay <= 0x2710) {
                    increment = 0x1f4;
                } else if (lastDelay <= 0x7530) {
                    increment = 0x5dc;
                } else {
                    increment = 0x1d4c0;
                }
                // Tr = Tr﹢增量，大于20分钟的都为20分钟
                PushGlobals.retryDelayMs = lastDelay + increment;
            }
            // Caps the delay at 1200000 ms, which is 20 minutes; for example 1150000 plus 120000
            // is clamped here.
            if (PushGlobals.retryDelayMs > 0x124f80L) {
                PushGlobals.retryDelayMs = 0x124f80L;
            }
            long delay = PushGlobals.retryDelayMs;
            StringBuilder builder = new StringBuilder();
            String delayText = builder.append(String.valueOf(delay)).toString();
            String message = StringDecoder._se_v1("").intern().concat(delayText);
            PushLog.log(message);
            return delay;
        }
        // 条件不满足时使用默认值20分钟
        Object[] args = new Object[0];
        PushLog.log(StringDecoder._se_v1("").intern(), args);
        // Returns 20 minutes without touching retryDelayMs, so the stored delay resumes where it
        // left off once all conditions hold again.
        return 0x124f80L;
    }
}
