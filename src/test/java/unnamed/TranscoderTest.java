package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackStatus;

import java.nio.ShortBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M8-M10: PCM upsampling, the audio output format and the frame dropper. */
@RunWith(RobolectricTestRunner.class)
public class TranscoderTest {
    static short[] resample(short[] in, int inRate, int outRate, int channels) {
        ShortBuffer out = ShortBuffer.allocate(in.length * 4);
        new ShortBufferResampler().resample(ShortBuffer.wrap(in), inRate, out, outRate, channels);
        short[] written = new short[out.position()];
        out.flip();
        out.get(written);
        return written;
    }

    @Test
    public void pcmIsUpsampledMonoAndStereoAndNeverDownsampled() {
        assertArrayEquals(new short[] {1, 1, 2, 2, 3}, resample(new short[] {1, 2, 3}, 22050, 44100, 1));
        assertArrayEquals(new short[] {1, -1, 1, -1, 2, -2, 2, -2, 3, -3},
                resample(new short[] {1, -1, 2, -2, 3, -3}, 22050, 44100, 2));
        // Input left when no repeat is due is copied as it is.
        assertArrayEquals(new short[] {1, 2, 3}, resample(new short[] {1, 2, 3}, 44100, 44100, 1));
        assertArrayEquals(new short[] {1, 1, 2, 3, 3, 4}, resample(new short[] {1, 2, 3, 4}, 30000, 40000, 1));
        assertThrows(IllegalArgumentException.class, () -> resample(new short[] {1, 2}, 48000, 44100, 1));
        assertThrows(IllegalArgumentException.class, () -> resample(new short[] {1, 2, 3}, 8000, 16000, 3));
    }

    @Test
    public void audioOutputFormatIsChosen() {
        // Every key is "", so the last value written under "" stays: 2, as the default MIME "" matches "".
        MediaFormat input = new MediaFormat();
        input.setInteger("", 44100);
        MediaFormat output = new MediaFormat();
        TrackStatus status = TrackTranscoderStrategy.builder().build().createOutputFormat(List.of(input), output);
        assertEquals(TrackStatus.COMPRESSING, status);
        assertEquals(2, output.getInteger(""));
        assertEquals(1, output.getKeys().size());

        MediaFormat fixed = new MediaFormat();
        TrackTranscoderStrategy.builder().setChannels(1).setSampleRate(16000).build().createOutputFormat(List.of(input), fixed);
        assertEquals(2, fixed.getInteger(""));

        // Without overrides an input lacking the "" key can't give its channels.
        assertThrows(NullPointerException.class,
                () -> TrackTranscoderStrategy.builder().build().createOutputFormat(List.of(new MediaFormat()), new MediaFormat()));
    }

    static int keptOf600(FrameDropPolicy policy, long frameUs) {
        int kept = 0;
        for (int frame = 0; frame < 600; frame++) {
            kept += policy.shouldRender(frame * frameUs) ? 1 : 0;
        }
        return kept;
    }

    @Test
    public void framesAreKeptToFitTheOutputRate() {
        // Ten seconds at 60 fps keep the first frame, then one frame in 2.5.
        assertEquals(241, keptOf600(StepperFactory.createStepper(60, 24), 16_667L));
        assertEquals(600, keptOf600(StepperFactory.createStepper(30, 30), 33_333L));
    }
}
