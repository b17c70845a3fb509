/*
 * A BaseMessage fixed to command number 9 that adds no fields, so its buffer layout is exactly the
 * parent's.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public final class AckCommand extends BaseMessage {
    public AckCommand() {
        super(9);
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        super.write(packetBuffer);
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        super.read(packetBuffer);
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
