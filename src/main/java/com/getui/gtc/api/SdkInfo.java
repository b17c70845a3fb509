/*
 * Holds one module's settings for loadSdk: config server address, module name, client id, version
 * and app id. Only the Builder sets the private fields, since there are no setters, and any field
 * left unset stays null.
 */
package com.getui.gtc.api;

/**
 * A module for {@link GtcManager#loadSdk}; its config comes from {@code psUrl} when set, else
 * from GTC's own server.
 */
public final class SdkInfo {

    private String psUrl;
    private String moduleName;
    private String cid;
    private String version;
    private String appid;

    public String getPsUrl() {
        return psUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getCid() {
        return cid;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Wraps one SdkInfo created up front; build returns that same instance every time, so a setter
     * called after build changes the SdkInfo already handed out.
     */
    public static final class Builder {
        private final SdkInfo info = new SdkInfo();

        public Builder psUrl(String psUrl) {
            info.psUrl = psUrl;
            return this;
        }

        public Builder moduleName(String moduleName) {
            info.moduleName = moduleName;
            return this;
        }

        public Builder appid(String appid) {
            info.appid = appid;
            return this;
        }

        public Builder version(String version) {
            info.version = version;
            return this;
        }

        public Builder cid(String cid) {
            info.cid = cid;
            return this;
        }

        public SdkInfo build() {
            return info;
        }
    }
}
