/*
 * Builds media bytes by hand and feeds them to three parsers: an HEVC decoder configuration record
 * holding a VPS and an SPS, AMF0 script data for FLV metadata, and caption user data routed to a
 * caption track. Bits writes the SPS bit fields and Exp-Golomb codes, write appends raw bytes, and
 * amf wraps values in the script-data layout the metadata reader reads. Each test also checks an
 * input that must be rejected or ignored.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Format;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** M4-M6: an HEVC config record, FLV script metadata and caption user data, from bytes written here. */
public class MediaParsingTest {
    /** Writes bits most significant first, and Exp-Golomb codes. */
    static final class Bits {
        /**
         * Complete bytes land here; a partial last byte stays in current and is not written.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * current gathers bits until count reaches 8; then the byte is flushed and both reset to
         * 0.
         */
        int current;
        int count;

        /**
         * Emits the low bits of value from bit bits-1 down to bit 0, so put(3, 2) writes 1 and
         * then 1.
         */
        Bits put(long value, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | (int) ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            // length is the bit length of value+1: ue(4) has value+1 = 5 = 101 in binary, so
            // length is 3.
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            // Exp-Golomb writes length-1 zeros and then value+1 in length bits, so ue(4) writes
            // 00101 and ue(0) writes a single 1.
            return put(0, length - 1).put(value + 1, length);
        }
    }

    /**
     * Only the low byte of each int is written, so -1 and 0xFF both give 0xFF.
     */
    static void write(ByteArrayOutputStream out, int... values) {
        for (int value : values) {
            out.write(value);
        }
    }

    @Test
    public void hevcConfigRecordIsParsedAndMalformedOneThrows() throws Exception {
        Bits sps = new Bits().put(0x4201, 16) // NAL header, type 33
                .put(1, 8).put(1, 8).put(0x60000000L, 32) // no sub-layers; Main profile, Main tier
                .put(0x90, 8).put(0, 40).put(93, 8) // constraint bytes, level 3.1
                .ue(0).ue(1).ue(1920).ue(1088) // sps id, 4:2:0, coded size
                .put(1, 1).ue(1).ue(0).ue(0).ue(4) // conformance window
                .ue(0).ue(0).ue(4).put(1, 1).ue(4).ue(2).ue(0) // bit depths, POC lsb, ordering
                .ue(0).ue(3).ue(0).ue(3).ue(0).ue(0) // block sizes
                .put(2, 4) // no scaling lists, SAO, no PCM
                .ue(1).ue(1).ue(0).ue(0).put(1, 1) // one short-term ref pic set
                .put(3, 3) // no long-term, temporal MVP, strong intra smoothing
                .put(3, 2).put(255, 8).put(4, 16).put(3, 16).put(0x80, 8); // VUI: SAR 4:3, stop bit
        // The NAL type is (first byte >> 1) & 0x3F: 32 for the unit starting 0x40 and 33 for the
        // SPS starting 0x42.
        byte[][] nals = {{0x40, 0x01, 0x0C, 0x01}, sps.out.toByteArray()};
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        ByteArrayOutputStream annexB = new ByteArrayOutputStream();
        // 21 zero bytes fill the fixed header fields ahead of the byte that holds the NAL length
        // size.
        record.write(new byte[21]);
        write(record, 0xFF, 2); // length size 4, two arrays
        for (byte[] nal : nals) {
            // Each array is one byte of NAL type, a 16-bit count of 1, and a 16-bit length whose
            // high byte is 0, so each NAL must stay under 256 bytes.
            write(record, (nal[0] >> 1) & 0x3F, 0, 1, 0, nal.length);
            record.write(nal);
            // The expected output is every NAL prefixed by the start code and joined, which the
            // parser must return as its first nalUnits entry.
            annexB.write(NalUnitParser.START_CODE);
            annexB.write(nal);
        }

        AvcConfig config = AvcConfig.parse(new ParsableByteReader(record.toByteArray()));
        assertEquals(4, config.nalLengthSize);
        // With 4:2:0 the crop counts in units of 2 from the ue(1).ue(0).ue(0).ue(4) window: width
        // 1920 - 2*(1+0) = 1918, height 1088 - 2*(0+4) = 1080, and left crop 1*2 = 2.
        assertEquals(1918 + "x" + 1080 + " crop " + 2, config.width + "x" + config.height + " crop " + config.cropLeft);
        // The VUI aspect ratio idc of 255 is followed by explicit 4 and 3, giving 4/3.
        assertEquals(4f / 3f, config.pixelAspectRatio, 1e-6);
        // The codecs string uses profile 1, the compatibility flags 0x60000000 with their bit
        // order reversed (6), level 93 and the constraint byte 0x90.
        assertEquals("hvc1.1.6.L93.90", config.codecs);
        assertArrayEquals(annexB.toByteArray(), config.nalUnits.get(0));

        // Cutting six bytes ends the record inside the SPS, which must raise ParserException.
        byte[] truncated = Arrays.copyOf(record.toByteArray(), record.size() - 6);
        assertThrows(ParserException.class, () -> AvcConfig.parse(new ParsableByteReader(truncated)));
    }

    /**
     * Writes a string marker 2 of zero length for the name, an ECMA array marker 8 with count 1,
     * and an empty key. Then it writes head, each number as marker 0 plus its eight big-endian
     * IEEE bytes, and finally tail.
     */
    static ParsableByteReader amf(int[] head, double[] numbers, int... tail) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 2, 0, 0, 8, 0, 0, 0, 1, 0, 0); // script name "", one-entry array, key ""
        write(out, head);
        for (double number : numbers) {
            write(out, 0);
            long bits = Double.doubleToLongBits(number);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) (bits >>> shift));
            }
        }
        write(out, tail);
        return new ParsableByteReader(out.toByteArray());
    }

    @Test
    public void flvMetadataGivesDurationOrKeyFrames() {
        // Every key is "": a number under "" is the duration.
        MetadataTagReader durationReader = new MetadataTagReader();
        durationReader.parsePayload(amf(new int[0], new double[] {12.5}), 0);
        // 12.5 seconds becomes 12_500_000 microseconds, and no key frame list was given.
        assertEquals(12_500_000L, durationReader.getDurationUs());
        assertEquals(0, durationReader.getKeyFrameTimesUs().length);

        // An object under "" gives key frames: times and positions come from its one list.
        MetadataTagReader keyFrameReader = new MetadataTagReader();
        // head opens an object (3) with an empty key and a strict array (10) of two entries; tail
        // adds an empty key and the object end marker 9.
        keyFrameReader.parsePayload(amf(new int[] {3, 0, 0, 10, 0, 0, 0, 2}, new double[] {0.5, 2.0}, 0, 0, 9), 0);
        // No number sits directly under the top key here, so the duration stays unset.
        assertEquals(C.TIME_UNSET, keyFrameReader.getDurationUs());
        assertArrayEquals(new long[] {500_000L, 2_000_000L}, keyFrameReader.getKeyFrameTimesUs());
        // Positions come from the same list, so 0.5 and 2.0 become the whole numbers 0 and 2,
        // while the times become microseconds.
        assertArrayEquals(new long[] {0L, 2L}, keyFrameReader.getKeyFrameFilePositions());
    }

    @Test
    public void captionUserDataReachesTheTrack() {
        List<String> samples = new ArrayList<>();
        List<Format> formats = new ArrayList<>();
        // Records each format and each sample's bytes from the reader's current position, tagged
        // with the sample's time.
        TrackOutput output = new TrackOutput() {
            @Override
            public void setFormat(Format format) {
                formats.add(format);
            }

            @Override
            public void sampleData(long timeUs, ParsableByteReader data, int length) {
                int from = data.getPosition();
                samples.add(timeUs + ":" + Arrays.toString(Arrays.copyOfRange(data.getData(), from, from + length)));
            }
        };
        // One caption format with an empty MIME type and accessibility channel 1.
        TrackOutputs captions = new TrackOutputs(List.of(new Format.Builder().setSampleMimeType("").setAccessibilityChannel(1).build()));
        captions.createTracks((id, type) -> output, new PayloadReader.TrackIdGenerator(3, 1));
        // The track takes id 3 from the generator and keeps channel 1.
        assertEquals("3/1", formats.get(0).id + "/" + formats.get(0).accessibilityChannel);

        byte[] ga94 = {0, 0, 1, (byte) 0xB2, 'G', 'A', '9', '4', 3, 0x42, -1, -4, -108, 32, -4, -108, 44, -1};
        // Only the six bytes between the header and the final byte become the sample, stamped at
        // 1000.
        captions.parse(1000, new ParsableByteReader(ga94));
        // Changing the last character of the identifier means time 2000 adds no sample.
        ga94[7] = '3';
        captions.parse(2000, new ParsableByteReader(ga94));
        assertEquals(List.of("1000:[-4, -108, 32, -4, -108, 44]"), samples);

        TrackOutputs cea608 = new TrackOutputs(List.of(new Format.Builder().setSampleMimeType("application/cea-608").build()));
        // A format with the CEA-608 MIME type is refused when the tracks are created.
        assertThrows(IllegalArgumentException.class,
                () -> cea608.createTracks((id, type) -> output, new PayloadReader.TrackIdGenerator(3, 1)));
    }
}
