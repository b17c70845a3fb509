/*
 * A repeating task that checks, every polling interval, whether the client is offline but
 * otherwise able to connect. If it is, the task forces HeartbeatTimer to fire within 100 ms. Each
 * firing reschedules itself before checking, so polling goes on whatever the outcome. When
 * ConnectPolicyManager is enabled and holds a non-standard policy, that policy is replaced with
 * StandardConnectPolicy before the heartbeat is forced. The start method hands the task to
 * TaskExecutor only on its first call, and each call resets the delay. The shared instance comes
 * from Holder.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.common.task.TaskExecutor;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.dispatch.ConnectPolicy;
import com.igexin.push.dispatch.ConnectPolicyManager;
import com.igexin.push.dispatch.StandardConnectPolicy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Periodic timer
 */
public final class PollingTimer extends DelayedTask {

    public static final int pollingId = 20160629;

    public static final long WEEK_MILLIS = 604800000;
    private static final String TASK_NAME = "PollingTimerTask";
    /**
     * Read once, when the instance is built. Later changes to PushConfig.pollingInterval do not
     * affect this timer.
     */
    private long intervalMillis = PushConfig.pollingInterval;
    /**
     * Records that the task has already been submitted to TaskExecutor, so repeat calls to start
     * only reschedule it.
     */
    private AtomicBoolean scheduled = new AtomicBoolean(false);


    public PollingTimer() {
        super(WEEK_MILLIS, (byte) 0);
        repeating = true;
    }

    private void scheduleAfter(long delay) {
        reschedule(delay, TimeUnit.MILLISECONDS);
    }

    private static PollingTimer getInstance() {
        return Holder.getInstance();
    }

    @Override
    public final void onTimer() {
        // Rescheduling comes first, so the timer keeps firing even when the checks below fail.
        reschedule(intervalMillis, TimeUnit.MILLISECONDS);
        boolean inQuietHours = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushGlobals.loggedIn && PushGlobals.networkAvailable && PushGlobals.sdkOn && PushGlobals.pushOn
                && !inQuietHours && PushEnvironmentChecker.isExpired()) {
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
            ConnectPolicyManager manager = ConnectPolicyManager.Holder.getInstance();
            if (manager.enabled) {
                // fall back to the standard policy when another one is active
                ConnectPolicy policy = manager.policy;
                if (policy != null && !(policy instanceof StandardConnectPolicy)) {
                    manager.policy = new StandardConnectPolicy();
                }
            }
            // This overwrites the shared heartbeat interval with 100 ms. Any later reader of
            // PushGlobals.heartbeatInterval sees this value.
            PushGlobals.heartbeatInterval = 100L;
            HeartbeatTimer.getInstance().scheduleWithDelay(PushGlobals.heartbeatInterval);
        }
    }

    @Override
    public final int getId() {
        return pollingId;
    }

    /**
     * Each call moves the next firing to intervalMillis from now, including the call that submits
     * the task.
     */
    public final void start() {
        if (!scheduled.get()) {
            TaskExecutor.getInstance().submit(this, false, true);
            scheduled.set(true);
        }
        scheduleAfter(intervalMillis);
    }

    /**
     * Pushes the next firing a full week (604800000 ms) away, the same as the constructor's
     * initial delay.
     */
    public final void scheduleWeekly() {
        reschedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }


    /**
     * The JVM initialises INSTANCE on first access to Holder, which gives lazy, thread-safe
     * creation without locking.
     */
    public static final class Holder {
        private static final PollingTimer INSTANCE;
        static {
            INSTANCE = new PollingTimer();
        }
        private Holder() {
        }
        public static PollingTimer getInstance() {
            return INSTANCE;
        }
    }
}
