/*
 * Builds a decoder configuration from a codec configuration record in two passes over the same
 * reader. The first pass only measures the NAL units of every parameter-set array so that one
 * buffer can be sized exactly. The second pass rewinds and copies each unit, prefixed by the start
 * code, into that buffer. Along the way it parses the first unit of any type-33 array for
 * dimensions, cropping, aspect ratio and a codec string. A truncated record becomes a
 * ParserException.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import com.google.android.exoplayer2.ParserException;

import java.util.Collections;
import java.util.List;

public final class AvcConfig {
    public static AvcConfig parse(ParsableByteReader data) throws ParserException {
        try {
            // The first 21 bytes of the record are not used; the next byte's low two bits hold the
            // NAL length size minus one.
            data.skipBytes(21);

            int lengthSizeMinusOne = data.readUnsignedByte() & 0x3;
            int numSequenceParameterSets = data.readUnsignedByte();
            // Marks the first array so that the second pass can re-read exactly what the sizing
            // pass skipped.
            int startPosition = data.getPosition();

            int totalSpsBytes = 0;

            // First pass: measure the NAL units, each with a 4-byte start code.
            for (int i = 0; i < numSequenceParameterSets; i++) {
                // This is the array's type byte, which is only needed in the second pass, where it
                // is read instead of skipped.
                data.skipBytes(1);

                int numSpsBytes = data.readUnsignedShort();

                for (int j = 0; j < numSpsBytes; j++) {
                    int spsLength = data.readUnsignedShort();

                    // Example: one array holding units of 20 and 8 bytes gives 24 + 12 = 36 bytes,
                    // start codes included.
                    totalSpsBytes += spsLength + 4;

                    data.skipBytes(spsLength);
                }
            }

            // Rewinds to the first array; without this the copy pass would read past the measured
            // region.
            data.setPosition(startPosition);

            int numBytesWritten = 0;
            // Sized from the first pass, so the copies below fill it completely when the record is
            // consistent.
            byte[] buffer = new byte[totalSpsBytes];
            // These defaults are returned unchanged if no array has type 33.
            int width = -1;
            int height = -1;
            float pixelWidthHeightRatio = 1.0f;
            int cropLeft = -1;
            int cropRight = -1;
            int cropTop = -1;
            String codecs = null;

            for (int i = 0; i < numSequenceParameterSets; i++) {
                // The NAL unit type is in the low six bits of the array header byte.
                int nalUnitType = data.readUnsignedByte() & 0x3f;

                int totalEntries = data.readUnsignedShort();

                for (int j = 0; j < totalEntries; j++) {
                    int nalUnitLength = data.readUnsignedShort();

                    byte[] startCode = NalUnitParser.START_CODE;

                    System.arraycopy(
                        startCode,
                        0,
                        buffer,
                        numBytesWritten,
                        startCode.length
                    );
                    numBytesWritten += startCode.length;

                    // Reads straight from the backing array at the current position without
                    // advancing it; the skip after the parse moves the reader on.
                    System.arraycopy(
                        data.getData(),
                        data.getPosition(),
                        buffer,
                        numBytesWritten,
                        nalUnitLength
                    );

                    // Only the first unit of the SPS array is parsed.
                    if (
                        nalUnitType == 33 &&
                        j == 0
                    ) {
                        // Parses only the unit's own bytes, which start after the start code that
                        // was just written.
                        NalUnitParser.SpsInfo spsData = NalUnitParser.parseSps(
                            buffer,
                            numBytesWritten,
                            numBytesWritten + nalUnitLength
                        );

                        width = spsData.width;
                        height = spsData.height;

                        cropLeft = spsData.cropLeft;
                        cropRight = spsData.cropRight;
                        cropTop = spsData.cropTop;

                        pixelWidthHeightRatio = spsData.pixelWidthHeightRatio;

                        codecs = CodecStrings.build(
                            spsData.profileSpace,
                            spsData.tierFlag,
                            spsData.profileIdc,
                            spsData.profileCompatibilityFlags,
                            spsData.constraintBytes,
                            spsData.levelIdc
                        );
                    }

                    // Only after parsing does the write offset move past the unit, so the parse
                    // range above starts at the unit itself.
                    numBytesWritten += nalUnitLength;

                    data.skipBytes(nalUnitLength);
                }
            }

            // All units are packed into one byte array with start codes, so the list holds a
            // single element, or none when every array is empty.
            List<byte[]> nalUnits = totalSpsBytes == 0 ? Collections.emptyList() : Collections.singletonList(buffer);

            // Example: low bits 3 give 4-byte length prefixes.
            int length_of_nal_units = lengthSizeMinusOne + 1;

            return new AvcConfig(
                nalUnits,
                length_of_nal_units,
                width,
                height,
                pixelWidthHeightRatio,
                codecs,
                cropLeft,
                cropRight,
                cropTop
            );

        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-bounds array access while reading or copying a truncated record is
            // rethrown as a malformed-container error, with the original exception as its cause.
            throw ParserException.createForMalformedContainer(
                StringCodec.decode("")
            .intern(),
                e
            );
        }
    }

    public final List<byte[]> nalUnits;
    /**
     * Number of bytes in each NAL length prefix, from 1 to 4.
     */
    public final int nalLengthSize;
    public final int width;
    public final int height;
    public final float pixelAspectRatio;
    public final int cropLeft;
    public final int cropTop;
    public final int cropRight;
    public final String codecs;

    /**
     * The parameter order differs from the field order: codecs comes before the crop values, and
     * cropRight comes before cropTop.
     */
    public AvcConfig(
        List<byte[]> nalUnits,
        int nalLengthSize,
        int width,
        int height,
        float pixelAspectRatio,
        String codecs,
        int cropLeft,
        int cropRight,
        int cropTop
    ) {
        this.nalUnits = nalUnits;
        this.nalLengthSize = nalLengthSize;
        this.width = width;
        this.height = height;
        this.pixelAspectRatio = pixelAspectRatio;
        this.codecs = codecs;
        this.cropLeft = cropLeft;
        this.cropRight = cropRight;
        this.cropTop = cropTop;
    }
}
