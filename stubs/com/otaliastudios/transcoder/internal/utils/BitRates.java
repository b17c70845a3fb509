// Stand-in for the transcoder library's bit rate estimate (served only as an AAR).
package com.otaliastudios.transcoder.internal.utils;

public final class BitRates {
    private BitRates() {
    }

    /** Compressed audio bit rate: 16-bit PCM at the given rate and channels, at a quarter of its size. */
    public static long estimateAudioBitRate(int channels, int sampleRate) {
        return (long) channels * sampleRate * 16 / 4;
    }
}
