package unnamed;

/** A track output that discards what it is given. */
public final class NoOpTrackOutput implements TrackOutput {
    @Override
    public void setFormat(com.google.android.exoplayer2.Format format) {
    }

    @Override
    public void sampleData(long timeUs, ParsableByteReader data, int length) {
        data.skipBytes(length);
    }
}
