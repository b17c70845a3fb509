/*
 * Timed command of type 3 that carries an UnvarnishedMessage as JSON text. write produces the text
 * with unpackToJson, and read parses it with the UnvarnishedMessage constructor.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.model.UnvarnishedMessage;

public final class PassThroughMessage extends TimedMessage {
    public UnvarnishedMessage message;

    public PassThroughMessage() {
        super(3);
    }

    @Override
    public final void write(PacketBuffer buffer) {
        super.write(buffer);
        // message is dereferenced directly, so write requires it to be set, unlike getJson, which
        // returns null when it is not.
        String json = this.message.unpackToJson();
        buffer.putString(StringCodec.decode("").intern(), json);
    }

    public final String getJson() {
        UnvarnishedMessage message = this.message;
        if (message == null) {
            return null;
        }
        return message.unpackToJson();
    }

    @Override
    public final void read(PacketBuffer buffer) {
        super.read(buffer);
        String json = buffer.getString(StringCodec.decode("").intern());
        // Non-empty text replaces message and stamps it with the id from TimedMessage; empty text
        // leaves any earlier message in place.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            this.message.setMsgId(this.getMessageId());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
