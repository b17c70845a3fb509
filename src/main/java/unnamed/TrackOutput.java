package unnamed;

/** Receives the format and the samples of one track. */
public interface TrackOutput {
    void setFormat(com.google.android.exoplayer2.Format format);

    /** Takes the next length bytes of data as one sample at timeUs. */
    void sampleData(long timeUs, ParsableByteReader data, int length);
}
