/*
 * Holds four strings that describe a stat event and converts them to and from JSON. Values are
 * collected in a Builder, whose build() hands itself to the constructor, and the constructor turns
 * every null or empty value into an empty string. fromJson reads four keys from a JSONObject into
 * a builder, and toJson writes the current fields into a JsonParams and returns its string form.
 * Every key is fetched from StringCodec on each call rather than held in a constant.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.common.payload.JsonParams;

import org.json.JSONObject;

public class EventParams {
    private String eventName;
    private String eventValue;
    private String eventType;
    private String eventData;

    public EventParams() {
    }

    /**
     * After this constructor the getters never return null; only instances made with the no-arg
     * constructor keep null fields.
     */
    public EventParams(Builder builder) {
        this.eventName = !TextUtils.isEmpty(builder.eventName) ? builder.eventName : "";
        this.eventValue = !TextUtils.isEmpty(builder.eventValue) ? builder.eventValue : "";
        this.eventType = !TextUtils.isEmpty(builder.eventType) ? builder.eventType : "";
        this.eventData = !TextUtils.isEmpty(builder.eventData) ? builder.eventData : "";
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    // Reads what toJson writes
    public static EventParams fromJson(JSONObject json) {
        Builder builder = newBuilder();
        // A null object leaves the builder empty, so the result is an instance with four empty
        // strings rather than null.
        if (json != null) {
            // optString yields an empty string for a missing key, so a partial object still
            // builds, with the absent fields empty.
            builder.setEventName(json.optString(StringCodec._se_v1("").intern()))
                    .setEventValue(json.optString(StringCodec._se_v1("").intern()))
                    .setEventType(json.optString(StringCodec._se_v1("").intern()))
                    .setEventData(json.optString(StringCodec._se_v1("").intern()));
        }
        return builder.build();
    }

    /**
     * Mutable and reusable: each setter returns the same builder for chaining, and each build()
     * call makes a new instance from the values set so far.
     */
    public static class Builder {
        private String eventName;
        private String eventValue;
        private String eventType;
        private String eventData;

        public Builder() {

        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setEventValue(String eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setEventData(String eventData) {
            this.eventData = eventData;
            return this;
        }

        public EventParams build() {
            return new EventParams(this);
        }
    }

    public String toJson() {
        // Writes whatever the fields hold, so built instances always emit strings, possibly empty
        // ones.
        JsonParams jsonParams = new JsonParams();
        jsonParams.put(StringCodec._se_v1("").intern(), eventName);
        jsonParams.put(StringCodec._se_v1("").intern(), eventValue);
        jsonParams.put(StringCodec._se_v1("").intern(), eventType);
        jsonParams.put(StringCodec._se_v1("").intern(), eventData);
        return jsonParams.toString();
    }


    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventData() {
        return eventData;
    }
}
