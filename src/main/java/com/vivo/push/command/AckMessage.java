/*
 * Acknowledgement command with type 6 that adds no fields of its own; write and read only delegate
 * to BaseMessage, so its packet holds just the inherited name and code.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public final class AckMessage extends BaseMessage {
    public AckMessage() {
        super(6);
    }

    @Override
    public final void write(PacketBuffer buffer) {
        super.write(buffer);
    }

    @Override
    public final void read(PacketBuffer buffer) {
        super.read(buffer);
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
