/*
 * Wraps an OkHttp Response together with the Request2 it answers, and passes header and body reads
 * straight through. newBuilder starts from the OkHttp response's own builder, so header and body
 * edits produce a new OkHttp response, while the request is swapped separately. build pairs the
 * two again.
 */
package unnamed;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** An HTTP reply as OkHttp received it, with the request it answers. */
public final class Response2 {
    /**
     * Package-private, so code in this package can reach the OkHttp response directly.
     */
    final Response raw;
    private final Request2 request;

    public Response2(Response raw, Request2 request) {
        this.raw = raw;
        this.request = request;
    }

    public Headers headers() {
        return raw.headers();
    }

    public String header(String name) {
        // OkHttp returns the last value when a name repeats, and null when the name is absent.
        return raw.header(name);
    }

    public ResponseBody body() {
        return raw.body();
    }

    public ResponseBuilder newBuilder() {
        return new ResponseBuilder(raw.newBuilder(), request);
    }

    public static final class ResponseBuilder {
        private final Response.Builder raw;
        private Request2 request;

        ResponseBuilder(Response.Builder raw, Request2 request) {
            this.raw = raw;
            this.request = request;
        }

        public ResponseBuilder request(Request2 request) {
            this.request = request;
            return this;
        }

        public ResponseBuilder headers(Headers headers) {
            raw.headers(headers);
            return this;
        }

        public ResponseBuilder body(ResponseBody body) {
            raw.body(body);
            return this;
        }

        public Response2 build() {
            return new Response2(raw.build(), request);
        }
    }
}
