package com.igexin.push.task;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 连接探测器
 */
public final class ConnectProbe {

    private static final String EMPTY_STRING = "";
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
                probeFuture = executor.submit(new ConnectProbe$1(this));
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
        probeFuture = executor.submit(new ConnectProbe$1(this));
    }

    /**
     * 取消线程
     */
    private void cancelProbe() {
        try {
            if (probeFuture != null && !probeFuture.isCancelled() && !probeFuture.isDone()) {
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
        synchronized (ConnectionCallback.class) {
            this.listener = listener;
        }
    }

    /**
     * 停止连接探测任务监听
     */
    public final void stop() {
        setListener(null);//反注册监听器
        cancelProbe();
    }

    /**
     * 获取连接目标描述信息，包括原地址和解析后的真实IP地址
     * @return 连接目标描述信息
     */
    public final String describe() {
        return info.getOrigin() + StringCodec.decode("").intern() + info.address;
    }
}
