/*
 * A PushCommand with command number 0 whose write and read do nothing, so it carries no payload.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;

public final class EmptyCommand extends PushCommand {
    public EmptyCommand() {
        super(0);
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
