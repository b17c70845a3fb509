/*
 * Timed command of type 4 that carries an InsideNotificationItem as JSON text. write serializes
 * the item through NotifyMessageUtil and caches the text in json. read parses the text back into
 * an item and stamps it with the message id taken from TimedMessage.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotifyMessageUtil;

public final class InsideNotificationMessage extends TimedMessage {
    private String json;
    public InsideNotificationItem item;

    public InsideNotificationMessage() {
        super(4);
    }

    @Override
    public final void write(PacketBuffer buffer) {
        super.write(buffer);
        // The cached json is refreshed on every write, so it reflects the item as it was at the
        // last write.
        this.json = NotifyMessageUtil.toJson(this.item);
        buffer.putString(StringCodec.decode("").intern(), this.json);
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override
    public final void read(PacketBuffer buffer) {
        super.read(buffer);
        this.json = buffer.getString(StringCodec.decode("").intern());
        // Empty or missing text leaves item untouched, so an earlier item survives a read of such
        // a packet.
        if (!TextUtils.isEmpty(this.json)) {
            this.item = NotifyMessageUtil.fromJson(this.json);
            if (this.item != null) {
                this.item.setMsgId(this.getMessageId());
            }
        }
    }

    public final String getJson() {
        // Falls back to serializing item when no cached text exists, and returns null only when
        // both are absent.
        if (TextUtils.isEmpty(this.json)) {
            if (this.item == null) {
                return null;
            }
            return NotifyMessageUtil.toJson(this.item);
        }
        return this.json;
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
