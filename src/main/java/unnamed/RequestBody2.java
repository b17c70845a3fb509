package unnamed;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

/** The body of a request: its type and length (-1 when unknown, sent chunked). */
public final class RequestBody2 {
    private final RequestBody body;

    public RequestBody2(RequestBody body) {
        this.body = body;
    }

    public MediaType contentType() {
        return body.contentType();
    }

    public long contentLength() throws IOException {
        return body.contentLength();
    }
}
