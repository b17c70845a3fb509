/*
 * A repeating task that, on each firing, refreshes dispatcher state and records the firing time in
 * PushGlobals.startTimerTime. When logged in it sends a heartbeat. Otherwise it reschedules itself
 * after the start interval from PushIntervalManager. That interval is read again for the initial
 * delay and for every reschedule, so changes to it take effect on the next scheduling.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.PushIntervalManager;
import com.igexin.push.core.action.PushDispatcher;

import java.util.concurrent.TimeUnit;

public final class StartTimer extends DelayedTask {

    private static StartTimer instance = null;

    public static final int timerId = -2147483642;

    private static final String tag = "";

    private static void reset() {
    }

    @Override
    public final void onTimer() {
        PushDispatcher.getInstance();
        PushDispatcher.refreshState();
        PushGlobals.startTimerTime = System.currentTimeMillis();
        // The logged-in path sends a heartbeat and returns without calling scheduleNext.
        if (PushGlobals.loggedIn) {
            System.currentTimeMillis();
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
            PushDispatcher.getInstance();
            PushDispatcher.sendHeartbeat();
            return;
        } else {
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
            scheduleNext();
            return;
        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final int getId() {
        return timerId;
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // The inherited stopped flag prevents a restart from rescheduling a stopped timer.
        if (!stopped) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        // The interval is fetched on each call rather than cached.
        reschedule(PushIntervalManager.getInstance().getStartInterval(), TimeUnit.MILLISECONDS);
    }

    public StartTimer() {
        super(PushIntervalManager.getInstance().getStartInterval(), (byte) 0);
        repeating = true;
    }

    /**
     * Creates the instance on first use. The constructor is public, so other instances can still
     * be made directly.
     */
    public static StartTimer getInstance() {
        if (instance == null) {
            instance = new StartTimer();
        }
        return instance;
    }
}
