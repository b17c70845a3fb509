/*
 * Presents a caller-supplied source, content-type string and length as an OkHttp ResponseBody, and
 * OkHttp reads the bytes through source().
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/** A reply body read from a source, with its content type and length (-1 when unknown). */
public final class TypedBody extends ResponseBody {
    private final String contentType;
    private final long contentLength;
    private final BufferedSource source;

    public TypedBody(String contentType, long contentLength, BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        // The content type is parsed on each call. MediaType.parse yields null for an unparsable
        // string, so both a missing type and a malformed type come back as null.
        return contentType == null ? null : MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
