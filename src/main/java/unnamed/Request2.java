/*
 * Holds one HTTP request as a URL, a body and a case-insensitive header map with one value a name.
 * A request is never edited in place. newBuilder copies its headers, the builder edits that copy,
 * and build pairs the copy with the original URL and body.
 */
package unnamed;

import okhttp3.HttpUrl;

import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP request: URL, headers (one value a name, names matched without case) and body. The headers are
 * kept here rather than in OkHttp's, which refuse an empty name.
 */
public final class Request2 {
    private final HttpUrl url;
    private final Map<String, String> headers;
    private final RequestBody2 body;

    public Request2(HttpUrl url, RequestBody2 body) {
        // CASE_INSENSITIVE_ORDER makes "Content-Type" and "content-type" one key, so a later put
        // replaces the earlier value.
        this(url, new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER), body);
    }

    private Request2(HttpUrl url, Map<String, String> headers, RequestBody2 body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public HttpUrl url() {
        return url;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public RequestBody2 body() {
        return body;
    }

    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    public static final class RequestBuilder {
        private final Request2 from;
        private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        RequestBuilder(Request2 from) {
            this.from = from;
            // Copying the headers keeps setHeader and removeHeader on the builder from changing
            // the request it came from.
            headers.putAll(from.headers);
        }

        public RequestBuilder setHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public RequestBuilder removeHeader(String name) {
            headers.remove(name);
            return this;
        }

        public Request2 build() {
            // Only the headers can differ from the source request; the URL and body are carried
            // over unchanged.
            return new Request2(from.url, headers, from.body);
        }
    }
}
