/*
 * Picks the audio output format for a transcoding track from the input MediaFormats and the
 * Options built through a Builder. Sentinel option values mean derive: -1 for channels or sample
 * rate takes the largest or smallest input value, and Long.MIN_VALUE for bitrate either keeps a
 * single input's own value or estimates one. The chosen values are written into outputFormat, and
 * COMPRESSING is returned whatever the inputs.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringCodec;

import com.otaliastudios.transcoder.common.TrackStatus;
import com.otaliastudios.transcoder.internal.utils.BitRates;
import com.otaliastudios.transcoder.strategy.TrackStrategy;

import java.util.List;

public class TrackTranscoderStrategy implements TrackStrategy {
    public Options options;

    public TrackTranscoderStrategy(Options options) {
        this.options = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public TrackStatus createOutputFormat(List<MediaFormat> inputFormats, MediaFormat outputFormat) {
        // Inputs holding 1 and 2 under maxInteger's key give outChannels 2 when channels is -1; a
        // configured value such as 1 wins regardless of inputs.
        int outChannels = Options.getChannels(options) == -1 ? maxInteger(inputFormats) : Options.getChannels(options);

        // Inputs holding 44100 and 48000 under minInteger's key give 44100 when sampleRate is -1.
        int outSampleRate = Options.getSampleRate(options) == -1 ? minInteger(inputFormats) : Options.getSampleRate(options);
        // The same key is read from a lone input below and written into outputFormat, so a kept
        // value lands under the key it came from.
        String key = StringCodec._se_v1("").intern();
        // Outside the single-input case, an unset bitrate is estimated by BitRates from the
        // derived channels and rate, and a set one is used as is; setting only channels, for
        // example, skips the pass-through and triggers the estimate.
        long outBitRate;
        // A single input with no overrides keeps its own value when present.
        if (inputFormats.size() == 1 &&
                Options.getChannels(options) == -1 &&
                Options.getSampleRate(options) == -1 &&
                Options.getBitrate(options) == Long.MIN_VALUE &&
                inputFormats.get(0).containsKey(key))
            outBitRate = inputFormats.get(0).getInteger(key);
        else if (Options.getBitrate(options) == Long.MIN_VALUE)
            outBitRate = BitRates.estimateAudioBitRate(outChannels,
                    outSampleRate);
        else
            outBitRate = Options.getBitrate(options);


        String outputMimeType = Options.getMimeType(options);
        outputFormat.setString(StringCodec._se_v1("").intern(), outputMimeType);
        outputFormat.setInteger(StringCodec._se_v1("").intern(), outSampleRate);
        outputFormat.setInteger(StringCodec._se_v1("").intern(), outChannels);
        // The long is narrowed to int because MediaFormat.setInteger takes an int.
        outputFormat.setInteger(key, (int) outBitRate);


        String mimeType =
                Options.getMimeType(options);
        // Only when the mime type equals one fixed string, ignoring case, is one more integer set
        // to 2; for other types that key is left as it was.
        if (StringCodec._se_v1("").intern().equalsIgnoreCase(mimeType))
            outputFormat.setInteger(StringCodec._se_v1("").intern(), 2);
        return TrackStatus.COMPRESSING;
    }

    public final int minInteger(List<MediaFormat> formats) {
        // Starting at Integer.MAX_VALUE lets the first format set the value; an empty list returns
        // Integer.MAX_VALUE.
        int out = Integer.MAX_VALUE;
        for (MediaFormat it : formats)
            out = Math.min(out, it.getInteger(StringCodec._se_v1("").intern()));
        return out;
    }

    public final int maxInteger(List<MediaFormat> formats) {
        // Starting at 0 means negative values never win, and an empty list gives 0.
        int out = 0;
        for (MediaFormat it : formats)
            out = Math.max(out, it.getInteger(StringCodec._se_v1("").intern()));
        return out;
    }

    /**
     * Defaults match the sentinels that createOutputFormat checks; only channels and sample rate
     * have setters, so bitrate and mimeType keep their defaults unless the public fields are
     * assigned directly.
     */
    public static class Builder {
        public int channels = -1;
        public int sampleRate = -1;
        public long bitrate = Long.MIN_VALUE;
        public String mimeType = StringCodec._se_v1("").intern();

        public Builder setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public TrackTranscoderStrategy build() {
            return new TrackTranscoderStrategy(createOptions());
        }

        /**
         * Each call makes a fresh Options, so later setter calls on the Builder leave strategies
         * already built unchanged.
         */
        public Options createOptions() {
            Options options = new Options();
            Options.setChannels(options, channels);
            Options.setSampleRate(options, sampleRate);
            Options.setMimeType(options, this.mimeType);
            Options.setBitrate(options, bitrate);
            return options;
        }
    }

    /**
     * Plain holder; the static accessors take the instance as a parameter, and each setter returns
     * the value it stored.
     */
    public static class Options {
        public int channels;
        public int sampleRate;
        public long bitrate;
        public String mimeType;

        public static int getChannels(Options options) {
            return options.channels;
        }

        public static int setChannels(Options options, int channels) {
            return options.channels = channels;
        }

        public static int getSampleRate(Options options) {
            return options.sampleRate;
        }

        public static int setSampleRate(Options options, int sampleRate) {
            return options.sampleRate = sampleRate;
        }

        public static String getMimeType(Options options) {
            return options.mimeType;
        }

        public static String setMimeType(Options options, String mimeType) {
            return options.mimeType = mimeType;
        }

        public static long getBitrate(Options options) {
            return options.bitrate;
        }

        public static long setBitrate(Options options, long bitrate) {
            return options.bitrate = bitrate;
        }
    }
}
