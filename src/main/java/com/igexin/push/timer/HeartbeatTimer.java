/*
 * A single repeating task that decides on each firing whether to run a core tick or wait longer.
 * It first refreshes dispatcher state and then reads the network, SDK and push switches, login
 * state, quiet hours and the expiry check. When all of them allow it, it calls
 * CoreTickHandler.onTick and waits 30 minutes. Otherwise it waits 20 minutes, or 15 minutes when
 * there is no client id before the cutoff date. It also counts ticks that arrive under 2.5 seconds
 * apart in the shared PushGlobals.rapidTickCount. Past 30 such ticks it replaces the session id
 * and resets the stored identity. PollingTimer pulls the next firing forward through
 * scheduleWithDelay.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.common.task.TaskExecutor;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.core.CoreTickHandler;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.store.ConfigStore;
import com.igexin.push.core.store.SaveSessionIdTask;

import java.util.concurrent.TimeUnit;

/**
 * Heartbeat timer implementation
 */
public final class HeartbeatTimer extends DelayedTask {

    public static final int ID = -2147483641;
    private static final String tag = "";
    private static HeartbeatTimer instance = null;

    /**
     * Wall-clock time of the last tick that passed every check, seeded in the constructor. The
     * next passing tick compares against it to find ticks under 2500 ms apart.
     */
    private long lastRunMillis;
    /**
     * Elapsed-realtime mark, which wall-clock changes do not affect. It is set at construction and
     * after each session renewal. A renewal goes ahead only while the current elapsed realtime is
     * within 72000 ms of this mark.
     */
    public long lastElapsed;

    private void setLastElapsed(long elapsed) {
        lastElapsed = elapsed;
    }


    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized HeartbeatTimer getInstance() {
        if (instance == null) {
            instance = new HeartbeatTimer();
        }
        return instance;
    }

    private void scheduleWithInterval() {
        scheduleWithDelay(PushGlobals.heartbeatInterval);
    }

    /**
     * Moves the next firing to the given number of milliseconds from now. PollingTimer passes 100
     * to force an almost immediate tick.
     */
    public final void scheduleWithDelay(long delay) {
        String d = String.valueOf(delay);
        PushLog.log(StringCodec._se_v1("").intern().concat(d));
        reschedule(delay, TimeUnit.MILLISECONDS);
    }


    @Override
    public final int getId() {
        return ID;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onTimer() {
        PushDispatcher.getInstance();
        PushDispatcher.refreshState();

        boolean isDuringQuietTime =
                PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean isInvalid = PushEnvironmentChecker.isExpired();
        PushGlobals.networkAvailable =
                PushEnvironmentChecker.isNetworkConnected();

        PushLog.log(StringCodec._se_v1("").intern()
                + PushGlobals.networkAvailable + StringCodec._se_v1("").intern() + PushGlobals.loggedIn
                + StringCodec._se_v1("").intern() + PushGlobals.sdkOn
                + StringCodec._se_v1("").intern() + PushGlobals.pushOn
                + StringCodec._se_v1("").intern() + isDuringQuietTime
                + StringCodec._se_v1("").intern() + isInvalid);

      // The tick runs only when all six conditions hold: network up, SDK and push switched on, not
      // logged in, outside quiet hours, and isExpired true.
      if (PushGlobals.networkAvailable && PushGlobals.sdkOn && PushGlobals.pushOn
              && !PushGlobals.loggedIn && !isDuringQuietTime && isInvalid) {
            // Before the cutoff date, a missing client id skips the tick and retries after 900000
            // ms (15 minutes). lastRunMillis and the rapid-tick count stay unchanged.
            if (!PushEnvironmentChecker.isAfterCutoffDate() && TextUtils.isEmpty(PushGlobals.clientId)) {
                reschedule(15*60*1000, TimeUnit.MILLISECONDS);
                PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                return;
            }
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
            // For example, passing ticks at 1000 ms and 3000 ms are 2000 ms apart, so the count
            // goes up. The count goes back to zero only after a renewal.
            if (System.currentTimeMillis() - lastRunMillis < 2500) {
                PushGlobals.rapidTickCount++;
            }

            // too many rapid ticks within a short time: renew the session
            if (PushGlobals.rapidTickCount > 30) {
                long now = SystemClock.elapsedRealtime();
                // The absolute value keeps the 72000 ms window check working even if the stored
                // mark is later than now.
                long delta = Math.abs(now - lastElapsed);
                if (delta < 72000) {
                    ConfigStore.getInstance();

                    PushLog.log(ConfigStore.EMPTY
                            + StringCodec._se_v1("").intern() + PushGlobals.clientId);
                    // The old id is cleared before generateSessionId runs. PushGlobals.sessionId
                    // is then read back and passed to SaveSessionIdTask, which is submitted to the
                    // executor.
                    PushGlobals.sessionId = null;

                    ConfigStore.generateSessionId();
                    ConfigStore configStore = ConfigStore.getInstance();
                    String sessionId = PushGlobals.sessionId;
                    TaskExecutor.getInstance().submit(new SaveSessionIdTask(configStore, sessionId), false, true);

                    ConfigStore.getInstance().resetIdentity();
                    PushGlobals.rapidTickCount = 0;
                    ((HeartbeatTimer)getInstance()).setLastElapsed(SystemClock.elapsedRealtime());
                }
            }

            // This is recorded only on the passing path, so backed-off firings do not count toward
            // rapid-tick detection.
            lastRunMillis = System.currentTimeMillis();
            CoreTickHandler.getInstance();
            CoreTickHandler.onTick();
            // 1800000 ms, which is 30 minutes.
            reschedule(30 * 60 * 1000, TimeUnit.MILLISECONDS);
        } else {
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
            // 1200000 ms, which is 20 minutes and the same as the initial delay.
            reschedule(20 * 60 * 1000, TimeUnit.MILLISECONDS);
        }
    }


    private HeartbeatTimer() {
        // The first firing comes after 1200000 ms. repeating keeps the task scheduled after each
        // firing.
        super(1200000L, (byte) 0);
        repeating = true;
        lastRunMillis = System.currentTimeMillis();
        lastElapsed = SystemClock.elapsedRealtime();
    }

}
