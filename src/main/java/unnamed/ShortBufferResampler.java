/*
 * Upsamples 16-bit PCM from inShorts into outShorts, mono or stereo, by mixing copies of input
 * frames with repeats of the frame last written. Two fractions, for input frames left and extra
 * frames left, decide at each step whether to copy or repeat.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import com.otaliastudios.transcoder.resample.AudioResampler;

import java.nio.ShortBuffer;

public class ShortBufferResampler implements AudioResampler {
    @Override
    public void resample(java.nio.ShortBuffer inShorts, int currentSample, java.nio.ShortBuffer outShorts, int targetSample, int channels) {
        if (currentSample > targetSample)
            throw new IllegalArgumentException(StringCodec._se_v1("").intern());
        if (channels != 1 && channels != 2)
            throw new IllegalArgumentException(StringCodec._se_v1("").intern() + channels);

        int inSamples = inShorts.remaining() / channels;
        // Counts only the extra frames to add: 4 input frames from 22050 to 44100 give ceil(4 × 2)
        // − 4 = 4; equal rates give 0, so the loop is skipped and all input is copied.
        int outSamples = (int) Math.ceil(inSamples * ((double) targetSample / currentSample)) - inSamples;

        float sampleSlot = ratio(inSamples, inSamples);
        float outSlot = ratio(outSamples, outSamples);
        int inRemaining = inSamples, outRemaining = outSamples;

        // With 4 and 4 both fractions start at 1, so the steps run copy, repeat, copy, repeat; the
        // loop stops as soon as either count reaches zero.
        while (inRemaining > 0 && outRemaining > 0) {
            if (sampleSlot >= outSlot) { // Copy the next input sample.
                outShorts.put(inShorts.get()); // left
                if (channels == 2)
                    outShorts.put(inShorts.get()); // right
                inRemaining--;
                sampleSlot = ratio(inRemaining, inSamples);
            } else { // Repeat the last written sample.
                outShorts.put(peekSample(outShorts, inShorts, 1, channels));
                if (channels == 2)
                    outShorts.put(peekSample(outShorts, inShorts, 2, channels)); // right
                outRemaining--;
                outSlot = ratio(outRemaining, outSamples);
            }
        }
        if (inRemaining > 0) // Copy the input samples left once no repeat is due.
            outShorts.put(inShorts);
    }

    public static float ratio(int currentPos, int total) {
        return (float) currentPos / total;
    }

    public static short peekSample(ShortBuffer buffer, ShortBuffer duplicate, int backIndex, int channels) {
        // Reads the sample one frame back from the write position; for stereo the first read sees
        // the previous left sample, and after that put the second read sees the previous right
        // one.
        return buffer.get(buffer.position() - channels);
    }
}
