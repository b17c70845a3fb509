/*
 * Command of type 2011 carrying a single integer count, which read defaults to 0 when the entry is
 * absent.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;

public final class ResultMessage extends PushCommand {
    private int count;

    public ResultMessage() {
        super(2011);
        this.count = 0;
    }

    @Override
    public final void write(PacketBuffer buffer) {
        int count = this.count;
        buffer.putInt(StringCodec.decode("").intern(), count);
    }

    /**
     * Returns true for every instance of this command, overriding the PushCommand answer.
     */
    @Override
    public final boolean isImmediate() {
        return true;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public final void read(PacketBuffer buffer) {
        // Unlike the reads that default to the current field value, this one resets count to 0
        // when the entry is missing.
        this.count = buffer.getInt(StringCodec.decode("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringCodec.decode("")
                .intern();
    }
}
