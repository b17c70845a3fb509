/*
 * Notification command of type 5. It extends PushCommand directly rather than BaseMessage, so it
 * writes no name or code. It carries a title, a message id, content text, a byte payload and an
 * InsideNotificationItem sent as JSON. The item comes either from the three-argument constructor
 * or from read, which parses the JSON and copies msgId into it.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotifyMessageUtil;

public final class NotificationMessage extends PushCommand {
    private String title;
    private long msgId;
    private String content;
    private byte[] payload;
    private InsideNotificationItem item;

    public NotificationMessage() {
        super(5);
    }

    public NotificationMessage(String title, long msgId, InsideNotificationItem item) {
        super(5);
        this.title = title;
        this.msgId = msgId;
        this.item = item;
    }

    @Override
    public final void write(PacketBuffer buffer) {
        String title = this.title;
        buffer.putString(StringCodec.decode("").intern(), title);
        long msgId = this.msgId;
        buffer.putLong(StringCodec.decode("").intern(), msgId);
        // The item is serialized fresh on each write. content and payload stay null unless read
        // has filled them, since no setter or constructor here assigns them.
        String itemJson = NotifyMessageUtil.toJson(this.item);
        buffer.putString(StringCodec.decode("").intern(), itemJson);
        String content = this.content;
        buffer.putString(StringCodec.decode("").intern(), content);
        byte[] payload = this.payload;
        buffer.putByteArray(StringCodec.decode("").intern(), payload);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void read(PacketBuffer buffer) {
        this.title = buffer.getString(StringCodec.decode("").intern());
        // -1 is the default when no id is present, and that value is then copied into the item
        // below.
        this.msgId = buffer.getLong(StringCodec.decode("").intern(), -1L);
        this.content = buffer.getString(StringCodec.decode("").intern());
        this.payload = buffer.getByteArray(StringCodec.decode("").intern());
        String itemJson = buffer.getString(StringCodec.decode("").intern());
        if (!TextUtils.isEmpty(itemJson)) {
            this.item = NotifyMessageUtil.fromJson(itemJson);
        }
        // This check sits outside the JSON branch, so an item passed to the constructor or left
        // from an earlier read also gets the newly read msgId.
        if (this.item != null) {
            this.item.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
