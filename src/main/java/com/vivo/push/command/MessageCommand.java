/*
 * Command 2013 carrying a single content string and no parent payload; the no-argument form leaves
 * content null until read fills it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;

public final class MessageCommand extends PushCommand {
    private String content;

    public MessageCommand() {
        super(2013);
    }

    public MessageCommand(String content) {
        // Chaining to this() keeps the command number at 2013.
        this();
        this.content = content;
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        packetBuffer.putString(StringCodec.decode("").intern(), this.content);
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        this.content = packetBuffer.getString(StringCodec.decode("").intern());
    }
}
