/*
 * Immutable description of a config POST: the target URL, the callback and a JSON body filled
 * through the Builder. RequestExecutor reads the package-private fields and body() to send it.
 */
package com.getui.gtc.request;

import android.os.Build;

import com.getui.gtc.base.GtcProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config request: posted as JSON to {@link #url}.
 */
public final class HttpRequest {

    /**
     * Package-private so RequestExecutor can read it directly.
     */
    final String url;
    final ConfigCallback callback;
    /**
     * The same JSONObject the builder filled; it is not copied.
     */
    private final JSONObject body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        callback = builder.callback;
        body = builder.body;
    }

    /**
     * Serialized again on each call.
     */
    String body() {
        return body.toString();
    }

    public static final class Builder {
        private String url;
        private ConfigCallback callback;
        /**
         * Handed to the built request by reference, so builder calls made after build still change
         * that request's body.
         */
        private final JSONObject body = new JSONObject();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            return put("moduleName", moduleName);
        }

        public Builder cid(String cid) {
            return put("cid", cid);
        }

        public Builder version(String version) {
            return put("version", version);
        }

        public Builder appId(String appId) {
            return put("appId", appId);
        }

        /** The package name, the SDK level and the time. */
        public Builder withDefaults() {
            put("packageName", GtcProvider.context().getPackageName());
            put("sdkLevel", String.valueOf(Build.VERSION.SDK_INT));
            return put("time", String.valueOf(System.currentTimeMillis()));
        }

        public Builder callback(ConfigCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The URL and callback are not checked here; either may be null.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        /**
         * Every value is put as a string; a null value removes that name under org.json rules, and
         * a JSONException is ignored.
         */
        private Builder put(String name, String value) {
            try {
                body.put(name, value);
            } catch (JSONException ignored) {
            }
            return this;
        }
    }
}
