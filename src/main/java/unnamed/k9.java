package unnamed;

/** Bit rate estimates. */
public final class k9 {
    private k9() {
    }

    /** Compressed audio bit rate: 16-bit PCM at the given rate and channels, at a quarter of its size. */
    public static long a(int channels, int sampleRate) {
        return (long) channels * sampleRate * 16 / 4;
    }
}
