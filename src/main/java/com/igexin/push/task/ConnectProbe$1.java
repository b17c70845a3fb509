package com.igexin.push.task;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.common.util.AddressParser;
import com.igexin.b.a.log.PushLog;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * 内部类，连接探测任务
 */
final class ConnectProbe$1 implements Callable {
    public final ConnectProbe owner;

    public ConnectProbe$1(ConnectProbe owner) {
        this.owner = owner;
    }

    private CachedAddress probe() {
        // 探测任务开始执行，探测信息，活动线程数
        Thread.currentThread().hashCode();
        ConnectProbe.executor.getActiveCount();
        if (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;
            try {
                if (Thread.currentThread().isInterrupted()) {
                    // 被中断则返回
                    Thread.currentThread().getName();
                    return null;
                }
                // 等待监听器锁释放
                synchronized (ConnectionCallback.class) {
                }
                long t1 = System.currentTimeMillis();
                // 解析地址
                String[] address = AddressParser.parse(owner.info.getOrigin());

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
                info.update(targetEndpoint, t2 - t1, t2);

                // 打印探测结果日志
                owner.describe();
                PushLog.log(StringCodec.decode("").intern() + owner.describe() + StringCodec.decode("").intern() + owner.info.getTimeout());

                synchronized (ConnectionCallback.class) {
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
        return probe();
    }
}
