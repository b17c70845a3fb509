/*
 * Carries three strings (name, host and token) on top of BaseMessage, whose write and read run
 * first so the parent's fields come before these in the buffer. The write order and the read order
 * match, which keeps a round trip symmetric.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public final class AccountCommand extends BaseMessage {
    private String name;

    private String host;

    private String token;

    /**
     * @param protocol 命令
     * */
    public AccountCommand(int protocol) {
        // The command number is chosen by the caller here, while the other BaseMessage subclasses
        // fix their own.
        super(protocol);
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        super.write(packetBuffer);
        packetBuffer.putString(StringCodec.decode("").intern(), this.name);
        packetBuffer.putString(StringCodec.decode("").intern(), this.host);
        packetBuffer.putString(StringCodec.decode("").intern(), this.token);
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        super.read(packetBuffer);
        this.name = packetBuffer.getString(StringCodec.decode("").intern());
        this.host = packetBuffer.getString(StringCodec.decode("").intern());
        this.token = packetBuffer.getString(StringCodec.decode("").intern());
    }

    public final String getToken() {
        return token;
    }

    /**
     * Returns name; host has no getter in this class.
     */
    public final String getName2() {
        return name;
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
