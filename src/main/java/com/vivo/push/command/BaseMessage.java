/*
 * Base command holding a name string and an integer code. Subclasses extend it by calling
 * super.write and super.read before handling their own fields, so in each subclass here the base
 * fields go through the PacketBuffer first.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;

public class BaseMessage extends PushCommand {
    private String name;
    private int code;

    public BaseMessage(int type) {
        super(type);
        this.name = null;
        this.code = 0;
    }

    @Override
    public void write(PacketBuffer pkt) {
        String name = this.name;
        pkt.putString(StringCodec.decode("").intern(), name);
        int code = this.code;
        pkt.putInt(StringCodec.decode("").intern(), code);
    }

    @Override
    public void read(PacketBuffer pkt) {
        this.name = pkt.getString(StringCodec.decode("").intern());
        // The current code, 0 after construction, is passed as the default, so a packet without
        // this entry keeps the previous value.
        this.code = pkt.getInt(StringCodec.decode("").intern(), this.code);
    }

    public final String getName() {
        return this.name;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return StringCodec.decode("").intern();
    }
}
