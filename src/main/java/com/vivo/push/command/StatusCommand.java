/*
 * A BaseMessage with command 2016 that adds sequence and count ints after the parent's fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public final class StatusCommand extends BaseMessage {
    private int sequence = -1;

    private int count = -1;

    public StatusCommand() {
        super(2016);
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        super.write(packetBuffer);
        packetBuffer.putInt(StringCodec.decode("").intern(), this.sequence);
        packetBuffer.putInt(StringCodec.decode("").intern(), this.count);
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        super.read(packetBuffer);
        // A missing key reads back as 1, not the initial -1, so a buffer with neither key gives
        // sequence 1 and count 1.
        this.sequence = packetBuffer.getInt(StringCodec.decode("").intern(), 1);
        this.count = packetBuffer.getInt(StringCodec.decode("").intern(), 1);
    }

    public final int getSequence() {
        return sequence;
    }

    public final int getCount() {
        return count;
    }
}
