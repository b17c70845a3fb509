package unnamed;

import okio.Buffer;
import okio.GzipSource;
import okio.Source;
import okio.Timeout;

import java.io.IOException;

/** The gunzipped bytes of a gzip stream. */
public final class SourceBuffer implements Source {
    private final GzipSource gzip;

    public SourceBuffer(Source source) {
        gzip = new GzipSource(source);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        return gzip.read(sink, byteCount);
    }

    @Override
    public Timeout timeout() {
        return gzip.timeout();
    }

    @Override
    public void close() throws IOException {
        gzip.close();
    }
}
