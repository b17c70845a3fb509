package com.getui.gtc.base.http;

import android.text.TextUtils;

public final class MediaType {

    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    /** Null for an empty type: the request then goes without a Content-Type. */
    public static MediaType parse(String value) {
        return TextUtils.isEmpty(value) ? null : new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
