/*
 * Adds a list of strings to BaseCommand's fields, using command code 2004 when the flag is true
 * and 2005 when it is false. write and read both call the superclass first, so the base fields are
 * handled before the list.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListCommand extends BaseCommand {
    private ArrayList<String> stringList;

    public ListCommand(boolean z, String str, ArrayList<String> list) {
        // Example: ListCommand(true, s, list) gets code 2004, and ListCommand(false, s, list) gets
        // 2005.
        super(z ? 2004 : 2005, str);
        this.stringList = list;
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        super.write(packetBuffer);
        packetBuffer.put(StringCodec.decode("").intern(), (Serializable) this.stringList);
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        super.read(packetBuffer);
        // The list is replaced by whatever the buffer holds under the key, so fields set by the
        // constructor are overwritten.
        this.stringList = packetBuffer.getList(StringCodec.decode("").intern());
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
