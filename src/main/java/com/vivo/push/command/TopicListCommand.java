/*
 * A BaseMessage with command 8 that carries a list of topic strings after the parent's fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

import java.util.ArrayList;

public final class TopicListCommand extends BaseMessage {
    private ArrayList<String> topics;

    public TopicListCommand() {
        super(8);
    }

    @Override
    public final void write(PacketBuffer packetBuffer) {
        super.write(packetBuffer);
        packetBuffer.putStringArrayList(StringCodec.decode("").intern(), this.topics);
    }

    /**
     * Returns the stored reference, not a copy, so edits made through it change this command's
     * state.
     */
    public final ArrayList<String> getTopics() {
        return topics;
    }

    @Override
    public final void read(PacketBuffer packetBuffer) {
        super.read(packetBuffer);
        this.topics = packetBuffer.getStringArrayList(StringCodec.decode("").intern());
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
