/*
 * Carries one alias string as command 2008, writing it into a PacketBuffer and reading it back
 * under one key. The no-argument constructor leaves the alias null until read fills it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;

public final class AliasCommand extends PushCommand {
    private String alias;

    public AliasCommand() {
        super(2008);
    }

    public AliasCommand(String alias) {
        super(2008);
        this.alias = alias;
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        packetBuffer.put(StringCodec.decode("").intern(), this.alias);
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        this.alias = packetBuffer.get(StringCodec.decode("").intern());
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
