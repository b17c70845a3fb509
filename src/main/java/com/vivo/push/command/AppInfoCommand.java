/*
 * Adds token, alias2, topic and category strings to BaseCommand under command 2006 or 2007,
 * written and read after the parent's fields. The clear methods let a caller drop alias2 or topic
 * before write sends them.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public final class AppInfoCommand extends BaseCommand {
    private  String token;

    private String topic;

    private  String alias2;

    private  String category;

    private boolean flag = false;

    /**
     * @param onSet  true使用命令2006，false使用命令2007
     * @param alias  传给父类的目标
     * */
    public AppInfoCommand(boolean onSet, String alias) {
        super(onSet ? 2006 : 2007, alias);
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        super.write(packetBuffer);
        packetBuffer.putString(StringCodec.decode("").intern(), this.token);
        // The constant 323 is written here instead of any field, and read fetches nothing under
        // this key.
        packetBuffer.putLong(StringCodec.decode("").intern(), 323L);
        packetBuffer.putString(StringCodec.decode("").intern(), this.alias2);
        packetBuffer.putString(StringCodec.decode("").intern(), this.topic);
        packetBuffer.putString(StringCodec.decode("").intern(), this.category);
    }

    public final void clearAlias2() {
        this.alias2 = null;
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        super.read(packetBuffer);
        this.token = packetBuffer.getString(StringCodec.decode("").intern());
        this.alias2 = packetBuffer.getString(StringCodec.decode("").intern());
        this.topic = packetBuffer.getString(StringCodec.decode("").intern());
        this.category = packetBuffer.getString(StringCodec.decode("").intern());
    }

    public final void clearTopic() {
        this.topic = null;
    }

    @Override
    public final String toString() {
        // Appends the PushCommand command number, so a 2006 instance prints differently from a
        // 2007 one.
        return new StringBuilder(StringCodec.decode("").intern()).append(getCommand()).toString();
    }
}
