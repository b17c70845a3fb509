// Stand-in for ExoPlayer's FLV tag payload reader base (served only as an AAR): holds the track output.
package com.google.android.exoplayer2.extractor.flv;

import unnamed.ParsableByteReader;
import unnamed.TrackOutput;

public abstract class TagPayloadReader {
    protected final TrackOutput output;

    protected TagPayloadReader(TrackOutput output) {
        this.output = output;
    }

    protected abstract boolean parseHeader(ParsableByteReader data);

    protected abstract boolean parsePayload(ParsableByteReader data, long timeUs);
}
