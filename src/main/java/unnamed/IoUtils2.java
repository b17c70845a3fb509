/*
 * Closes streams and other Closeables without letting an IOException escape; the stream-specific
 * helpers only delegate to closeQuietly.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class IoUtils2 {

    /**
     * A null argument does nothing; an IOException is caught and two fixed strings go to qs1.d,
     * while runtime exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                qs1.d(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            }
        }
    }

    public static void closeInputStream(InputStream is) {
        closeQuietly(is);
    }

    public static void closeOutputStream(OutputStream os) {
        closeQuietly(os);
    }
}
