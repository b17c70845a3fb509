/*
 * A PushCommand fixed to command 101 with an empty body, because write and read do nothing.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;

public final class ReportCommand  extends PushCommand{
    public ReportCommand() {
        super(101);
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {}

    @Override
    public final void read(PacketBuffer packetBuffer) {}

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
