// Stand-in for ExoPlayer's media format and its builder (served only as an AAR): the fields and setters the code uses.
package com.google.android.exoplayer2;

import java.util.List;

public final class m {
    /** Format id. */
    public final String a;
    /** Language. */
    public final String c;
    /** Selection flags. */
    public final int d;
    /** Sample MIME type. */
    public final String l;
    /** Initialization data. */
    public final List<byte[]> n;
    /** Caption channel. */
    public final int D;

    m(b builder) {
        this.a = builder.id;
        this.c = builder.language;
        this.d = builder.selectionFlags;
        this.l = builder.sampleMimeType;
        this.n = builder.initializationData;
        this.D = builder.accessibilityChannel;
    }

    public static final class b {
        String id;
        String language;
        int selectionFlags;
        String sampleMimeType;
        List<byte[]> initializationData;
        int accessibilityChannel = -1;

        public b U(String id) {
            this.id = id;
            return this;
        }

        public b g0(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public b i0(int selectionFlags) {
            this.selectionFlags = selectionFlags;
            return this;
        }

        public b X(String language) {
            this.language = language;
            return this;
        }

        public b H(int accessibilityChannel) {
            this.accessibilityChannel = accessibilityChannel;
            return this;
        }

        public b V(List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public m G() {
            return new m(this);
        }
    }
}
