/*
 * Writes its string list after BaseCommand's fields, using command 2002 or 2003 as chosen by
 * addOrDel.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

import java.util.ArrayList;

/**
 * 携带字符串列表的命令
 * */
public final class StringListCommand extends BaseCommand {

    private ArrayList<String> items;

    /**
     * @param addOrDel true使用命令2002，false使用命令2003
     * @param alias    传给父类的目标
     * @param items    字符串列表
     * */
    public StringListCommand(boolean addOrDel, String alias, ArrayList<String> items) {
        super(addOrDel ? 2002 : 2003, alias);
        // Keeps the caller's list reference, so changes made to that list before write are sent.
        this.items = items;
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        super.write(packetBuffer);
        packetBuffer.putStringArrayList(StringCodec.decode("").intern(), this.items);
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        super.read(packetBuffer);
        this.items = packetBuffer.getStringArrayList(StringCodec.decode("").intern());
    }

    @Override
    public final String toString() {
        // Appends the command number, so the 2002 and 2003 variants print differently.
        return new StringBuilder(StringCodec.decode("").intern()).append(getCommand()).toString();
    }
}
