/*
 * Probes one CachedAddress by opening a TCP socket to its resolved host and port on a shared
 * static thread pool, then reports the outcome to a ConnectionCallback. ProbeTask does the work:
 * it resolves the origin through AddressParser and connects with a 2500 ms timeout. On success it
 * stores the endpoint, connect time and finish time in info through update; on failure it clears
 * info. Listener registration and every callback run under the ConnectionCallback class monitor,
 * so once stop has nulled the listener no further result is delivered. stop and onComplete also
 * cancel the pending Future, which interrupts a running worker.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.common.util.AddressParser;
import com.igexin.b.a.log.PushLog;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 连接探测器
 */
public final class ConnectProbe {

    private static final String EMPTY_STRING = "";
    /**
     * With a core size of 0, every pool thread ends after being idle this many seconds, so an
     * unused pool holds no threads.
     */
    private static final long KEEP_ALIVE_SECONDS = 60L;

    /**
     * 当前任务的监听器
     */
    public ConnectionCallback listener;

    /**
     * 连接地址相关信息
     */
    public CachedAddress info;

    /**
     * 是否正在运行
     */
    public boolean running;

    /**
     * 后台线程池
     */
    public static ThreadPoolExecutor executor;

    /**
     * 向线程池提交的任务返回的Future
     */
    public Future<CachedAddress> probeFuture;

    /**
     * 构造函数
     */
    public ConnectProbe() {
    }

    /**
     * 设置连接地址相关信息
     * @param info 连接地址相关信息
     */
    private void setInfo(CachedAddress info) {
        this.info = info;
    }

    /**
     * 设置是否正在运行
     * @param running 是否正在运行
     */
    private void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 获取是否正在运行
     * @param probe 探测器
     * @return 是否正在运行
     */
    private static boolean isRunning(ConnectProbe probe) {
        return probe.running;
    }

    /**
     * 获取监听器
     * @param probe 探测器
     * @return 监听器
     */
    private static ConnectionCallback getListener(ConnectProbe probe) {
        return probe.listener;
    }

    /**
     * 获取连接地址相关信息
     * @param probe 探测器
     * @return 连接地址相关信息
     */
    private static CachedAddress getInfo(ConnectProbe probe) {
        return probe.info;
    }

    /**
     * 获取探测器的连接目标描述信息
     * @param probe 探测器
     * @return 连接目标描述信息
     */
    private static String describeOf(ConnectProbe probe) {
        return probe.describe();
    }

    /**
     * 停止线程池
     */
    private static void shutdownExecutor() {
        // 仅有一个xfr地址时关闭线程池
        if (SDKUrlConfig.getXfrAddress().length != 1)
            return;

        ThreadPoolExecutor executor = getExecutor();
        if (executor != null) {
            try {
                executor.shutdownNow();
                ConnectProbe.executor = null;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 获取连接地址相关信息
     * @return 连接地址相关信息
     */
    private CachedAddress currentInfo() {
        return info;
    }

    /**
     * 启动连接探测
     */
    private void startProbe() {
        synchronized (ConnectionCallback.class) {
            if (listener != null) {
                // 核心线程数为0，最多12个线程，空闲存活60秒，阻塞队列为SynchronousQueue的线程池
                if (executor == null) {
                    executor = new ThreadPoolExecutor(0,
                            12,
                            KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS,
                            new SynchronousQueue());
                }
                // 提交连接探测任务
                probeFuture = executor.submit(new ProbeTask(this));
            }
        }
    }

    private void start() {
        // 核心线程数为0，最多12个线程，空闲存活60秒，阻塞队列为SynchronousQueue的线程池
        if (executor == null) {
            executor = new ThreadPoolExecutor(0,
                    12,
                    KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS,
                    new SynchronousQueue());
        }
        // 提交连接探测任务
        probeFuture = executor.submit(new ProbeTask(this));
    }

    /**
     * 取消线程
     */
    private void cancelProbe() {
        try {
            if (probeFuture != null && !probeFuture.isCancelled() && !probeFuture.isDone()) {
                // cancel(true) interrupts a running probe, and the task checks the interrupt flag
                // before connecting and before the success callback. The Future is cleared only
                // when a cancel was actually issued.
                probeFuture.cancel(true);
                probeFuture = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取线程池
     * @return 线程池
     */
    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Logs a line built from describe, then cancels any probe that is still pending or running.
     */
    public final void onComplete() {
        describe();
        PushLog.log(StringCodec.decode("").intern() + describe() + StringCodec.decode("").intern());
        cancelProbe();
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    public final void setListener(ConnectionCallback listener) {
        // This takes the same monitor the probe task holds while calling back. Once it returns,
        // any callback already in progress has finished, and no later callback can see the old
        // listener.
        synchronized (ConnectionCallback.class) {
            this.listener = listener;
        }
    }

    /**
     * 停止连接探测任务监听
     */
    public final void stop() {
        // Clearing the listener before cancelling means that a probe finishing before the cancel
        // reaches it still delivers nothing.
        setListener(null);//反注册监听器
        cancelProbe();
    }

    /**
     * 获取连接目标描述信息，包括原地址和解析后的真实IP地址
     * @return 连接目标描述信息
     */
    public final String describe() {
        // Needs info to be set, or this throws NullPointerException. The address is null before a
        // successful probe and after clear, and then appears as the text null.
        return info.getOrigin() + StringCodec.decode("").intern() + info.address;
    }

    /**
     * 连接探测任务
     */
    static final class ProbeTask implements Callable {
        public final ConnectProbe owner;

        public ProbeTask(ConnectProbe owner) {
            this.owner = owner;
        }

        private CachedAddress probe() {
            // 探测任务开始执行，探测信息，活动线程数
            Thread.currentThread().hashCode();
            ConnectProbe.executor.getActiveCount();
            if (!Thread.currentThread().isInterrupted()) {
                Socket socket = null;
                try {
                    // A task interrupted before its first check returns info unchanged, while one
                    // interrupted between the two checks returns null.
                    if (Thread.currentThread().isInterrupted()) {
                        // 被中断则返回
                        Thread.currentThread().getName();
                        return null;
                    }
                    // 等待监听器锁释放
                    synchronized (ConnectionCallback.class) {
                    }
                    // The empty synchronized block just before this makes the probe wait for any
                    // setListener call or callback in progress. The timer starts here, so the
                    // recorded connect time includes the time spent in AddressParser.parse.
                    long t1 = System.currentTimeMillis();
                    // 解析地址
                    String[] address = AddressParser.parse(owner.info.getOrigin());

                    // The connect uses element 1 of the parsed array as the host and info.port as
                    // the port; a timeout or refusal throws and goes to the catch branch.
                    socket = new Socket();
                    // 探测目标
                    socket.connect(new InetSocketAddress(address[1], owner.info.port), 2500);
                    long t2 = System.currentTimeMillis();
                    // 探测成功，更新地址信息
                    CachedAddress info = owner.info;
                    String targetEndpoint = StringCodec.decode("").intern() +
                            socket.getInetAddress().getHostAddress() +
                            StringCodec.decode("").intern() +
                            owner.info.port;
                    // Stores the endpoint string, the elapsed time t2 - t1 and the finish time t2.
                    // For example, t1=1000 and t2=1180 store timeout 180 and expireTime 1180,
                    // which CachedAddress later compares with addressValidity.
                    info.update(targetEndpoint, t2 - t1, t2);

                    // 打印探测结果日志
                    owner.describe();
                    PushLog.log(StringCodec.decode("").intern() + owner.describe() + StringCodec.decode("").intern() + owner.info.getTimeout());

                    synchronized (ConnectionCallback.class) {
                        // Success is reported only if the thread was not interrupted meanwhile, so
                        // a cancelled probe stays silent even though info has already been
                        // updated.
                        if (owner.listener != null && !Thread.currentThread().isInterrupted()) {
                            // 回调监听，返回成功结果和地址信息
                            owner.listener.onResult(
                                    XfrConfig.ProbeResult.SUCCESS,
                                    owner.info
                            );
                        }
                    }
                } catch (Exception e) {
                    // 探测失败，打印错误日志
                    owner.describe();
                    PushLog.log(StringCodec.decode("").intern() + owner.describe() + StringCodec.decode("").intern() + e.toString());
                    synchronized (ConnectionCallback.class) {
                        // 回调监听失败结果
                        if (owner.listener != null) {
                            // On failure, info is cleared only when a listener is registered, and
                            // that listener is called whatever the interrupt status.
                            owner.info.clear();
                            owner.listener.onResult(
                                    XfrConfig.ProbeResult.FAILED,
                                    owner.info
                            );
                        }
                    }
                } finally {
                    // 关闭Socket连接
                    if (socket != null && !socket.isClosed()) {
                        // Closing in finally releases the socket on every path, including the
                        // interrupt return; errors from close are ignored.
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // 探测任务结束，打印信息
                    Thread.currentThread().hashCode();
                    ConnectProbe.executor.getActiveCount();
                }
            }
            // 返回探测结果
            return owner.info;
        }

        @Override
        public final Object call() {
            // Returns null only in the inner interrupt case; otherwise it returns the shared info
            // object, whose state reflects the last update or clear.
            return probe();
        }
    }
}
