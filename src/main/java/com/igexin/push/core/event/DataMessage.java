package com.igexin.push.core.event;

/**
 * 数据消息；与控制消息一样等待确认包
 */
public class DataMessage {
}
