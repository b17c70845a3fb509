/*
 * Carries the identifiers, channel, endpoint, cache duration and listener used to look up one
 * app's dynamic configuration. Instances come from Builder, which supplies a default endpoint and
 * cache duration, or from a Parcel. The Builder has no extra setter, so extra starts null and
 * changes only through setExtra.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H1eac45a2;

public class SdkConfig implements Parcelable {

    public static final String CONFIG_KEY = "sdkconfig";

    private String appId;

    private String appKey;

    private String appSecret;

    private String token;

    private String channel;

    private String extra;

    private String endpoint;

    /**
     * The Builder default 3600 * 1000 * 12 is 43,200,000, which is 12 hours if counted in
     * milliseconds.
     */
    private long cacheDuration;

    /**
     * Never written to a Parcel, so it exists only in the instance that was built.
     */
    private ConfigListener listener;

    /**
     * Copies every Builder field; extra is not among them and stays null.
     */
    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        endpoint = builder.endpoint;
        channel = builder.channel;
        token = builder.token;
        cacheDuration = builder.cacheDuration;
        listener = builder.listener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: appId, appKey, appSecret, token, channel,
     * extra, endpoint, then cacheDuration. The listener stays null.
     */
    public SdkConfig(Parcel parcel) {
        appId = parcel.readString();
        appKey = parcel.readString();
        appSecret = parcel.readString();
        token = parcel.readString();
        channel = parcel.readString();
        extra = parcel.readString();
        endpoint = parcel.readString();
        cacheDuration = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(token);
        dest.writeString(channel);
        dest.writeString(extra);
        dest.writeString(endpoint);
        dest.writeLong(cacheDuration);
    }

    /**
     * Parcelable requires this creator to rebuild instances; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    /**
     * Each with method sets one field and returns this, so calls chain. build does no validation;
     * ConfigHelper.getConfig later rejects empty appId, appKey, appSecret or token.
     */
    public static class Builder {

        private String appId;

        private String appKey;

        private String appSecret;

        private String endpoint = H1eac45a2._se_v1("").intern();

        private String channel;

        private String token;

        private long cacheDuration = 3600L * 1000 * 12;

        private ConfigListener listener;

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withAppSecret(String secret) {
            this.appSecret = secret;
            return this;
        }

        public Builder withChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder withEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder withToken(String token) {
            this.token = token;
            return this;
        }

        public Builder withCacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration;
            return this;
        }

        public Builder withListener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }

}
