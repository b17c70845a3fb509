/*
 * Abstract BaseMessage subclass that adds a description string and a long value. getMessageId
 * exposes that long as the message id, and the subclasses here use it to stamp the objects they
 * parse.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public abstract class TimedMessage extends BaseMessage {
    private long timeout;
    private String description;

    public TimedMessage(int type) {
        super(type);
    }

    @Override
    public void write(PacketBuffer pkt) {
        super.write(pkt);
        String description = this.description;
        pkt.putString(StringCodec.decode("").intern(), description);
        long timeout = this.timeout;
        pkt.putLong(StringCodec.decode("").intern(), timeout);
    }

    @Override
    public void read(PacketBuffer pkt) {
        super.read(pkt);
        this.description = pkt.getString(StringCodec.decode("").intern());
        // -1 is the default when the entry is missing, so getMessageId returns -1 for such
        // packets.
        this.timeout = pkt.getLong(StringCodec.decode("").intern(),
                -1L);
    }

    public final long getMessageId() {
        return this.timeout;
    }

    /**
     * Returns the description field read from the packet.
     */
    public final String getSignature() {
        return this.description;
    }
}
