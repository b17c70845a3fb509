package com.igexin.push.protocol.packet;

import com.igexin.push.message.MessagePacket;

/**
 * 上报给服务器的消息包
 */
public class ReportPacket extends MessagePacket {
}
