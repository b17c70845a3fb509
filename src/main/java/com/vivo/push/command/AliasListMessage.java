/*
 * Command carrying two string lists, names and tags, on top of the BaseMessage name and code, with
 * the type number chosen by the caller. write stores the base fields and then both lists, and read
 * restores them in the same order, replacing whichever lists were held before.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public final class AliasListMessage extends BaseMessage {
    private ArrayList<String> names;
    private ArrayList<String> tags;

    public AliasListMessage(int type) {
        super(type);
        // Both lists start null, so getNames and getTags return null until read has filled them.
        this.names = null;
        this.tags = null;
    }

    @Override
    public final void write(PacketBuffer buffer) {
        super.write(buffer);
        ArrayList<String> names = this.names;
        buffer.putStringArrayList(StringCodec.decode("").intern(), names);
        ArrayList<String> tags = this.tags;
        buffer.putStringArrayList(StringCodec.decode("").intern(), tags);
    }

    public final ArrayList<String> getNames() {
        return this.names;
    }

    @Override
    public final void read(PacketBuffer buffer) {
        super.read(buffer);
        this.names = buffer.getStringArrayList(StringCodec.decode("").intern());
        this.tags = buffer.getStringArrayList(StringCodec.decode("").intern());
    }

    public final List<String> getTags() {
        return this.tags;
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
