/*
 * Reads an FLV script tag encoded in AMF0 and extracts the stream duration and the tables of key
 * frame times and file positions. parsePayload checks that the tag starts with a string name equal
 * to one expected value, followed by an ECMA array. It then decodes that array through the
 * recursive readAmf helpers, where readAmfData dispatches on the type byte. Results are kept in
 * fields and exposed through getters rather than through the return value, which is false on every
 * path. The track output handed to the superclass is a no-op, so no samples are written.
 */
package unnamed;

import apkmanager.stringen.v1.H1eac45a2;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.flv.TagPayloadReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses FLV script tag payloads for duration and key frame metadata.
 */
public final class MetadataTagReader extends TagPayloadReader {

    public long durationUs;
    public long[] keyFrameTimesUs;
    public long[] keyFrameFilePositions;

    public MetadataTagReader() {
        super(new NoOpTrackOutput());
        // TIME_UNSET stays in place unless a positive duration is parsed; the empty arrays mean
        // there is no key frame index.
        durationUs = C.TIME_UNSET;
        keyFrameTimesUs = new long[0];
        keyFrameFilePositions = new long[0];
    }

    /**
     * Returns the parsed duration in microseconds.
     */
    public long getDurationUs() {
        return durationUs;
    }

    /** Returns the key frame times in microseconds. */
    public long[] getKeyFrameTimesUs() {
        return keyFrameTimesUs;
    }

    /** Returns the key frame file positions. */
    public long[] getKeyFrameFilePositions() {
        return keyFrameFilePositions;
    }

    @Override
    public boolean parseHeader(ParsableByteReader data) {
        // Accepts every header without consuming any bytes.
        return true;
    }

    @Override
    public boolean parsePayload(ParsableByteReader data, long timeUs) {
        // Type 2 is an AMF string; the tag must begin with its name.
        int firstType = readAmfType(data);
        if (firstType != 2) {
            return false;
        }
        String firstString = readAmfString(data);
        if (!H1eac45a2._se_v1("").intern().equals(firstString)) {
            // Only the expected script data name is handled.
            return false;
        }
        // No bytes after the name means there is no value to read.
        if (data.bytesLeft() == 0) {
            return false;
        }
        int secondType = readAmfType(data);
        if (secondType != 8) {
            // We're not interested in this metadata.
            return false;
        }

        HashMap<String, Object> metadata = readAmfEcmaArray(data);
        Object durationObj = metadata.get(H1eac45a2._se_v1("").intern());
        if (durationObj instanceof Double) {
            double duration = (double) durationObj;
            if (duration > 0.0) {
                // The AMF duration is in seconds, so 12.5 becomes 12,500,000 microseconds. Zero or
                // negative values leave durationUs unchanged.
                durationUs = (long) (duration * C.MICROS_PER_SECOND);
            }
        }

        Object metadataObj = metadata.get(H1eac45a2._se_v1("").intern());
        if (!(metadataObj instanceof Map)) {
            return false;
        }

        Map<?, ?> keyFrameMetadata = (Map<?, ?>) metadataObj;
        Object positionsObj = keyFrameMetadata.get(H1eac45a2._se_v1("").intern());
        Object timesObj = keyFrameMetadata.get(H1eac45a2._se_v1("").intern());
        if (!(positionsObj instanceof List) || !(timesObj instanceof List)) {
            return false;
        }

        List<?> positions = (List<?>) positionsObj;
        List<?> times = (List<?>) timesObj;
        // Only paired entries are kept: 5 times and 4 positions give 4 key frames. Lists can be
        // shorter than their declared counts because readAmfStrictArray drops null values.
        int keyFrameCount = Math.min(times.size(), positions.size());
        keyFrameTimesUs = new long[keyFrameCount];
        keyFrameFilePositions = new long[keyFrameCount];
        for (int i = 0; i < keyFrameCount; i++) {
            Object position = positions.get(i);
            Object time = times.get(i);
            if (!(time instanceof Double) || !(position instanceof Double)) {
                // Discard all key frame data if any entry is not a number.
                keyFrameTimesUs = new long[0];
                keyFrameFilePositions = new long[0];
                return false;
            }
            double timeDouble = (double) time;
            keyFrameTimesUs[i] = (long) (timeDouble * C.MICROS_PER_SECOND);
            // Positions are truncated toward zero to whole byte offsets, while times are scaled to
            // microseconds before truncation.
            keyFrameFilePositions[i] = ((Double) position).longValue();
        }

        // Successfully parsed key frames still return false; callers read them through the
        // getters.
        return false;
    }

    public static int readAmfType(ParsableByteReader data) {
        return data.readUnsignedByte();
    }

    public static Boolean readAmfBoolean(ParsableByteReader data) {
        // Any byte other than 0x01, including 2 or more, reads as false.
        return data.readUnsignedByte() == 0x01;
    }

    /**
     * Type numbers follow the AMF0 markers: 0 number, 1 boolean, 2 string, 3 object, 8 ECMA array,
     * 10 strict array, 11 date. Any other type returns null, which the collection readers drop.
     */
    public static Object readAmfData(ParsableByteReader data, int type) {
        switch (type) {
            case 0:
                return readAmfDouble(data);
            case 1:
                return readAmfBoolean(data);
            case 2:
                return readAmfString(data);
            case 3:
                return readAmfObject(data);
            case 8:
                return readAmfEcmaArray(data);
            case 10:
                return readAmfStrictArray(data);
            case 11:
                return readAmfDate(data);
            default:
                return null;
        }
    }

    public static Double readAmfDouble(ParsableByteReader data) {
        // The 64 bits from readLong are reinterpreted as an IEEE 754 double, not converted
        // numerically.
        return Double.longBitsToDouble(data.readLong());
    }

    public static String readAmfString(ParsableByteReader data) {
        // Strings carry a 16-bit length prefix, so they hold at most 65535 bytes. The bytes are
        // read in place from the backing array and decoded with the platform default charset.
        int size = data.readUnsignedShort();
        int position = data.getPosition();
        data.skipBytes(size);
        return new String(data.getData(), position, size);
    }

    public static HashMap<String, Object> readAmfObject(ParsableByteReader data) {
        HashMap<String, Object> array = new HashMap<>();
        while (true) {
            // The key is read before the type, so the key that comes just before the end marker is
            // read and thrown away.
            String key = readAmfString(data);
            int type = readAmfType(data);
            // Type 9 ends the object.
            if (type == 9) {
                break;
            }
            Object value = readAmfData(data, type);
            if (value != null) {
                array.put(key, value);
            }
        }
        return array;
    }

    public static HashMap<String, Object> readAmfEcmaArray(ParsableByteReader data) {
        // A signed 32-bit count drives the loop, so a count of 0 or less yields an empty map.
        int count = data.readInt();
        HashMap<String, Object> array = new HashMap<>();
        for (int i = 0; i < count; i++) {
            String key = readAmfString(data);
            int type = readAmfType(data);
            Object value = readAmfData(data, type);
            if (value != null) {
                array.put(key, value);
            }
        }
        return array;
    }

    public static ArrayList<Object> readAmfStrictArray(ParsableByteReader data) {
        int count = data.readInt();
        ArrayList<Object> array = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int type = readAmfType(data);
            Object value = readAmfData(data, type);
            if (value != null) {
                array.add(value);
            }
        }
        return array;
    }

    public static Date readAmfDate(ParsableByteReader data) {
        // The double holds milliseconds since the epoch and is truncated to a long; the two bytes
        // after it are skipped and not interpreted.
        Date date = new Date((long) readAmfDouble(data).doubleValue());
        data.skipBytes(2);
        return date;
    }
}
