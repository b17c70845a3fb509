package com.igexin.base.core.net.transport.socket;

import com.igexin.base.runtime.net.BaseTask;

/**
 * 经长连接发送的任务
 */
public abstract class SocketTask extends BaseTask {
}
