// Stand-in for the transcoder library's audio resampler type (served only as an AAR).
package com.otaliastudios.transcoder.resample;

import java.nio.ShortBuffer;

/** Writes the samples of inputBuffer, at inputSampleRate, to outputBuffer at outputSampleRate. */
public interface AudioResampler {
    void resample(ShortBuffer inputBuffer, int inputSampleRate, ShortBuffer outputBuffer, int outputSampleRate,
            int channels);
}
