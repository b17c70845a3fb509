// Stand-in for ExoPlayer's media format and its builder (served only as an AAR): the fields and setters the code uses.
package com.google.android.exoplayer2;

import java.util.List;

public final class Format {
    public final String id;
    public final String language;
    public final int selectionFlags;
    public final String sampleMimeType;
    public final List<byte[]> initializationData;
    /** Caption channel. */
    public final int accessibilityChannel;

    Format(Builder builder) {
        this.id = builder.id;
        // Stored as given, without the language-code normalization ExoPlayer applies.
        this.language = builder.language;
        this.selectionFlags = builder.selectionFlags;
        this.sampleMimeType = builder.sampleMimeType;
        // Kept as handed in, so it stays null when never set; ExoPlayer's Format puts an empty
        // list in place of null.
        this.initializationData = builder.initializationData;
        this.accessibilityChannel = builder.accessibilityChannel;
    }

    public static final class Builder {
        String id;
        String language;
        int selectionFlags;
        String sampleMimeType;
        List<byte[]> initializationData;
        int accessibilityChannel = -1;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setSelectionFlags(int selectionFlags) {
            this.selectionFlags = selectionFlags;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setAccessibilityChannel(int accessibilityChannel) {
            this.accessibilityChannel = accessibilityChannel;
            return this;
        }

        public Builder setInitializationData(List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public Format build() {
            return new Format(this);
        }
    }
}
