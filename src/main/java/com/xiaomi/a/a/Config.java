/*
 * Holds reporting settings: a master enabled flag, an id string, a size limit, and on/off flags
 * plus upload intervals for events and perf counters. Builder fields use -1 to mean unset. The
 * constructor turns each unset value into a default: 1048576 for the size, 86400 for each
 * interval, true for enabled and false for both flags. When the builder's id is empty, DeviceIds
 * supplies one.
 */
package com.xiaomi.a.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.DeviceIds;

public final class Config {
    private String g;
    public long perfUploadInterval;
    public long eventUploadInterval;
    public boolean eventEnabled;
    public boolean perfEnabled;
    public long maxFileSize;
    public boolean enabled;

    /**
     * Sets only the default values; g stays null in this constructor.
     */
    private Config() {
        this.enabled = true;
        this.eventEnabled = false;
        this.perfEnabled = false;
        this.maxFileSize = 1048576;
        this.eventUploadInterval = 86400;
        this.perfUploadInterval = 86400;
    }

    private Config(Context context, Builder builder) {
        this.enabled = true;
        this.eventEnabled = false;
        this.perfEnabled = false;
        this.maxFileSize = 1048576;
        this.eventUploadInterval = 86400;
        this.perfUploadInterval = 86400;
        // Only an explicit 0 disables, so a builder left unset at -1 keeps reporting enabled.
        if (builder.enabled == 0) {
            this.enabled = false;
        } else {
            this.enabled = true;
        }
        if (!TextUtils.isEmpty(builder.d)) {
            this.g = builder.d;
        } else {
            this.g = DeviceIds.get(context);
        }
        // Zero or above is taken as given; -1 falls back to 1048576.
        if (builder.maxFileSize > -1) {
            this.maxFileSize = builder.maxFileSize;
        } else {
            this.maxFileSize = 1048576;
        }
        if (builder.eventUploadInterval > -1) {
            this.eventUploadInterval = builder.eventUploadInterval;
        } else {
            this.eventUploadInterval = 86400;
        }
        if (builder.perfUploadInterval > -1) {
            this.perfUploadInterval = builder.perfUploadInterval;
        } else {
            this.perfUploadInterval = 86400;
        }
        // Only the value 1 enables, so both 0 and the unset -1 give false; setEventEnabled only
        // ever writes 0 or 1.
        if (builder.eventEnabled == 0 || builder.eventEnabled != 1) {
            this.eventEnabled = false;
        } else {
            this.eventEnabled = true;
        }
        if (builder.perfEnabled == 0 || builder.perfEnabled != 1) {
            this.perfEnabled = false;
        } else {
            this.perfEnabled = true;
        }
    }

    /**
     * The byte argument is ignored; this is the overload that build calls.
     */
    public Config(Context context, Builder builder, byte ignored) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        // Concatenates the fields in a fixed order, with label strings from StringCodec, a quote
        // after g and a closing brace.
        return new StringBuilder(StringCodec._se_v1("").intern()).append(this.enabled).append(StringCodec._se_v1("").intern()).append(this.g).append('\'').append(StringCodec._se_v1("").intern()).append(this.maxFileSize).append(StringCodec._se_v1("").intern()).append(this.eventEnabled).append(StringCodec._se_v1("").intern()).append(this.perfEnabled).append(StringCodec._se_v1("").intern()).append(this.eventUploadInterval).append(StringCodec._se_v1("").intern()).append(this.perfUploadInterval).append('}').toString();
    }

    /**
     * Mutable holder for settings: its int flags start at -1 and its setters return the builder
     * for chaining.
     */
    public static final class Builder {
        public int enabled;
        public int eventEnabled;
        public int perfEnabled;
        public String d;
        public long maxFileSize;
        public long eventUploadInterval;
        public long perfUploadInterval;

        public Builder() {
            this.enabled = -1;
            this.eventEnabled = -1;
            this.perfEnabled = -1;
            this.d = null;
            this.maxFileSize = -1;
            this.eventUploadInterval = -1;
            this.perfUploadInterval = -1;
        }

        public final Builder setEnabled(boolean enabled) {
            this.enabled = enabled ? 1 : 0;
            return this;
        }

        /**
         * Reads the builder's fields at this moment, so later changes to the builder do not affect
         * a Config already built.
         */
        public final Config build(Context context) {
            return new Config(context, this, (byte) 0);
        }

        public final Builder setEventEnabled(boolean eventEnabled) {
            this.eventEnabled = eventEnabled ? 1 : 0;
            return this;
        }

        public final Builder setPerfEnabled(boolean perfEnabled) {
            this.perfEnabled = perfEnabled ? 1 : 0;
            return this;
        }
    }
}
