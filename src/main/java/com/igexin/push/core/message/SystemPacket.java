package com.igexin.push.core.message;

/**
 * 系统包；发送它的任务排在同一时间的其他任务之前
 */
public class SystemPacket {
}
