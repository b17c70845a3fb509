package unnamed;

import java.nio.ShortBuffer;

/** Audio resampler: writes the samples of in, at inRate, to out at outRate. */
public interface a7 {
    void a(ShortBuffer in, int inRate, ShortBuffer out, int outRate, int channels);
}
