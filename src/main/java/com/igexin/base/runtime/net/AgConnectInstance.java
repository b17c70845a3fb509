/*
 * One node of an encode/decode chain. Each node has a fixed name and kind byte, converts objects
 * with toPacket and decodePacket, and links to the following node through next, which attach sets
 * and which stays open for outside reassignment.
 */
package com.igexin.base.runtime.net;

/**
 * 编解码链上的一个节点
 */
public abstract class AgConnectInstance {
    public final String name;
    public final byte kind;
    public AgConnectInstance next;

    public AgConnectInstance(String name, byte kind) {
        this.name = name;
        this.kind = kind;
    }

    public final void attach(AgConnectInstance next) {
        this.next = next;
    }

    public abstract Object toPacket(Object msg);

    public abstract Object decodePacket(Object packet);
}
