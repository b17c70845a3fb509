/*
 * Timed command of type 20 that adds an expiry time and a status integer after the TimedMessage
 * fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public final class ExpiryMessage extends TimedMessage {
    private long expireTime;
    private int status;

    public ExpiryMessage() {
        super(20);
        // -1 marks an unset expiry, and getExpireTimeText returns null for it instead of the text
        // "-1".
        this.expireTime = -1;
    }

    @Override
    public final void write(PacketBuffer buffer) {
        super.write(buffer);
        long expireTime = this.expireTime;
        buffer.putLong(StringCodec.decode("").intern(), expireTime);
        int status = this.status;
        buffer.putInt(StringCodec.decode("").intern(), status);
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    @Override
    public final void read(PacketBuffer buffer) {
        super.read(buffer);
        long expireTime = this.expireTime;
        // The current expiry, -1 unless set earlier, is the default, so a packet lacking this
        // entry leaves the field as it was.
        this.expireTime = buffer.getLong(StringCodec.decode("").intern(), expireTime);
        // Status falls back to 0 when absent rather than to its previous value, unlike the expiry
        // read above.
        this.status = buffer.getInt(StringCodec.decode("").intern(), 0);
    }

    public final String getExpireTimeText() {
        long expireTime = this.expireTime;
        if(expireTime != -1) {
            return String.valueOf(expireTime);
        }
        return null;
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
