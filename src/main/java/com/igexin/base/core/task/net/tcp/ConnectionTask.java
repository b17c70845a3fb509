package com.igexin.base.core.task.net.tcp;

import com.igexin.base.core.net.transport.socket.SocketTask;

/**
 * 经长连接发送、排在调度队列里的任务
 */
public abstract class ConnectionTask extends SocketTask {
}
