/*
 * Settings command of type 7 that adds a label, an integer level and an enabled flag to the
 * BaseMessage fields. Callers fill these through the setters before write, and read restores them
 * after the base fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;

public final class SettingsMessage extends BaseMessage {
    private String label;
    private boolean enabled;
    private int level;

    public SettingsMessage() {
        super(7);
        // Level starts at 0 and enabled at false, while label starts null.
        this.level = 0;
        this.enabled = false;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public final void write(PacketBuffer buffer) {
        super.write(buffer);
        String label = this.label;
        buffer.putString(StringCodec.decode("").intern(), label);
        int level = this.level;
        buffer.putInt(StringCodec.decode("").intern(), level);
        boolean enabled = this.enabled;
        // Fields are written in the order label, level, enabled, the same order read uses.
        buffer.putBoolean(StringCodec.decode("").intern(), enabled);
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void read(PacketBuffer buffer) {
        super.read(buffer);
        this.label = buffer.getString(StringCodec.decode("").intern());
        // A missing level becomes 0, but the boolean read passes no default, so its value for an
        // absent entry is whatever PacketBuffer returns.
        this.level = buffer.getInt(StringCodec.decode("").intern(), 0);
        this.enabled = buffer.getBoolean(StringCodec.decode("").intern());
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return StringCodec.decode("").intern();
    }
}
