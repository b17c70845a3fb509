package com.igexin.push.core.event;

/**
 * 控制消息；调度器在它之后暂停分发控制与数据消息，直到下一个确认包
 */
public class ControlMessage {
}
