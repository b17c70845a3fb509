/*
 * Immutable HTTP request made by Builder: URL, method, optional body, optional crypt interceptor
 * and a tag. GtHttpClient reads the URL, method and body in send, and appends the crypt
 * interceptor to the end of the chain.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.http.crypt.CryptInterceptor;

public final class Request {

    private final String url;
    private final String method;
    private final RequestBody body;
    private final CryptInterceptor cryptInterceptor;
    private final String tag;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public RequestBody body() {
        return body;
    }

    public CryptInterceptor cryptInterceptor() {
        return cryptInterceptor;
    }

    /** A builder holding this request, without its crypt interceptor. */
    public Builder newBuilder() {
        // Because the crypt interceptor is dropped, a request rebuilt inside that interceptor with
        // the encrypted body carries none. The chain already built for the call is not affected.
        return new Builder().url(url).method(method).body(body).tag(tag);
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private CryptInterceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(CryptInterceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Snapshots the builder's fields, so changing the builder afterwards leaves built requests
         * alone; unset fields stay null.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
