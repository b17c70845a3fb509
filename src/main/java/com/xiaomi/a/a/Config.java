package com.xiaomi.a.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.DeviceIds;

public final class Config {
    private String g;
    public long f;
    public long e;
    public boolean b;
    public boolean c;
    public long d;
    public boolean a;

    private Config() {
        this.a = true;
        this.b = false;
        this.c = false;
        this.d = 1048576;
        this.e = 86400;
        this.f = 86400;
    }

    private Config(Context context, Builder builder) {
        this.a = true;
        this.b = false;
        this.c = false;
        this.d = 1048576;
        this.e = 86400;
        this.f = 86400;
        if (builder.a == 0) {
            this.a = false;
        } else {
            this.a = true;
        }
        if (!TextUtils.isEmpty(builder.d)) {
            this.g = builder.d;
        } else {
            this.g = DeviceIds.a(context);
        }
        if (builder.e > -1) {
            this.d = builder.e;
        } else {
            this.d = 1048576;
        }
        if (builder.f > -1) {
            this.e = builder.f;
        } else {
            this.e = 86400;
        }
        if (builder.g > -1) {
            this.f = builder.g;
        } else {
            this.f = 86400;
        }
        if (builder.b == 0 || builder.b != 1) {
            this.b = false;
        } else {
            this.b = true;
        }
        if (builder.c == 0 || builder.c != 1) {
            this.c = false;
        } else {
            this.c = true;
        }
    }

    public Config(Context context, Builder builder, byte ignored) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringCodec._se_v1("").intern()).append(this.a).append(StringCodec._se_v1("").intern()).append(this.g).append('\'').append(StringCodec._se_v1("").intern()).append(this.d).append(StringCodec._se_v1("").intern()).append(this.b).append(StringCodec._se_v1("").intern()).append(this.c).append(StringCodec._se_v1("").intern()).append(this.e).append(StringCodec._se_v1("").intern()).append(this.f).append('}').toString();
    }

    public static final class Builder {
        public int a;
        public int b;
        public int c;
        public String d;
        public long e;
        public long f;
        public long g;

        public Builder() {
            this.a = -1;
            this.b = -1;
            this.c = -1;
            this.d = null;
            this.e = -1;
            this.f = -1;
            this.g = -1;
        }

        public final Builder a(boolean enabled) {
            this.a = enabled ? 1 : 0;
            return this;
        }

        public final Config a(Context context) {
            return new Config(context, this, (byte) 0);
        }

        public final Builder b(boolean eventEnabled) {
            this.b = eventEnabled ? 1 : 0;
            return this;
        }

        public final Builder c(boolean perfEnabled) {
            this.c = perfEnabled ? 1 : 0;
            return this;
        }
    }
}
