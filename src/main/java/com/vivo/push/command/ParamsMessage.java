/*
 * Command of type 2012 carrying a string-to-string map of parameters and a time value. write
 * stores the map and then the time, and read restores them. log writes a debug line built from the
 * time and one parameter value, which it takes from a second key when the first is empty.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

public final class ParamsMessage extends PushCommand {
    private long time;
    private HashMap<String, String> params;

    public ParamsMessage() {
        super(2012);
    }

    /**
     * Chains to the no-argument constructor for the type, then records the time; the map stays
     * null until setParams or read sets it.
     */
    public ParamsMessage(long time) {
        this();
        this.time = time;
    }

    public final void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public final void write(PacketBuffer buffer) {
        HashMap<String, String> params = this.params;
        buffer.putMap(StringCodec.decode("").intern(), params);
        long time = this.time;
        buffer.putLong(StringCodec.decode("").intern(), time);
    }

    public final void log() {
        HashMap<String, String> params = this.params;
        String logHeader = StringCodec.decode("").intern();
        String logMessage;
        // A null map yields a fixed message instead of a lookup, which avoids a
        // NullPointerException from params.get.
        if (params == null) {
            logMessage = StringCodec.decode("").intern();
        } else {
            StringBuilder builder = new StringBuilder(StringCodec.decode("").intern());
            builder.append(this.time);
            builder.append(StringCodec.decode("").intern());
            String value = this.params.get(StringCodec.decode("").intern());
            // fall back to a second key when the first one has no value
            if (TextUtils.isEmpty(value)) {
                value = this.params.get(StringCodec.decode("").intern());
            }
            // If both lookups come back null, StringBuilder appends the text "null".
            builder.append(value);
            logMessage = builder.toString();
        }
        Logger2.d(logHeader, logMessage);
    }

    @Override
    public final void read(PacketBuffer buffer) {
        // The result is cast to HashMap, so getMap must return a HashMap or null for this line to
        // succeed.
        this.params = (HashMap) buffer.getMap(StringCodec.decode("").intern());
        long time = this.time;
        // The current time is the default, so a time given to the constructor survives a packet
        // without this entry.
        this.time = buffer.getLong(StringCodec.decode("").intern(), time);
    }

    @Override
    public final String toString() {
        // Reports only the time, not the map contents.
        StringBuilder sb = new StringBuilder(StringCodec.decode("").intern());
        sb.append(this.time);
        sb.append(StringCodec.decode("").intern());
        return sb.toString();
    }
}
