/*
 * An immutable record of a cached file, filled only through its Builder. Each setter stores one
 * field and returns the builder for chaining, and build copies the fields into a new CachedFile.
 * Fields never set stay null, and size stays 0.
 */
package unnamed;

import android.net.Uri;

/** A picked file copied into the app's cache: where it lies, its name, source, size and (if read) bytes. */
public class CachedFile {
    public final String path;
    public final String name;
    public final Uri uri;
    public final long size;
    public final byte[] bytes;

    private CachedFile(Builder builder) {
        path = builder.path;
        name = builder.name;
        uri = builder.uri;
        size = builder.size;
        // The array is stored as given, so later changes to it show through.
        bytes = builder.bytes;
    }

    public static class Builder {
        private String path;
        private String name;
        private Uri uri;
        private long size;
        private byte[] bytes;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * A builder may build more than once, and every result shares the same bytes array.
         */
        public CachedFile build() {
            return new CachedFile(this);
        }
    }
}
