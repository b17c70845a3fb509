/*
 * A repeating timer task that, on each run, checks network connectivity, stores it in
 * PushGlobals.networkAvailable and asks ConnectionManager to reset when the network is up. Each
 * run first sets the next delay to XfrConfig.keepAliveInterval milliseconds. disable turns
 * repeating off, sets the stopped flag and cancels the task; after that, any run only logs.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.timer.DelayedTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 长连接保活任务
 */
public class KeepAliveTask extends DelayedTask {
    private static final String TAG = new StringBuilder(StringCodec.decode("").intern()).append(KeepAliveTask.class.getName()).toString();

    private static KeepAliveTask instance;
    /**
     * 保活任务运行标记
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * 是否已停用
     */
    private boolean stopped;

    private void scheduleMillis(long millis) {
        super.setDelay(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * 构造方法
     */
    private KeepAliveTask() {
        super(10L, (byte) 0);
        super.repeating = true;
    }

    public static synchronized KeepAliveTask getInstance() {
        if (instance == null) {
            instance = new KeepAliveTask();
        }
        return instance;
    }

    @Override
    public final void onExecute() {
        long delay = XfrConfig.keepAliveInterval;
        // The next delay is set before the stopped check, so it is set on every run, including
        // stopped ones.
        super.setDelay(delay, TimeUnit.MILLISECONDS);
        // 已停用则直接返回
        if (stopped) {
            PushLog.log(TAG + StringCodec.decode("").intern());
            return;
        }
        String label = StringCodec.decode("").intern();
        // Logs the interval in whole seconds; for example, 300000 ms appears as 300.
        PushLog.log(TAG + label + delay / 1000 + StringCodec.decode("").intern());
        PushGlobals.networkAvailable = PushEnvironmentChecker.isNetworkConnected();
        if (PushGlobals.networkAvailable) {
            // reset catches its own errors and logs them, so a failed refresh does not end this
            // run with an exception.
            ConnectionManager.getInstance().reset();
        } else {
            PushLog.log(TAG + label + delay / 1000 + StringCodec.decode("").intern());
        }
    }

    /**
     * 任务标识
     * @return int
     */
    @Override
    public final int getTaskId() {
        return 20150607;
    }

    public final void disable() {
        super.repeating = false;
        // Nothing shown sets stopped back to false, so once disabled, the singleton keeps skipping
        // its work.
        stopped = true;
        cancel();
    }
}
