/*
 * Static helpers that read and write little-endian integers, UTF-8 strings and deflate-compressed
 * blocks on raw streams, sharing no state between calls. Readers take exactly the requested byte
 * count and report a premature end as an IllegalStateException built by newError. writeCompressed
 * emits the uncompressed length, then the compressed length, then the deflated bytes, so the two
 * lengths read back with readUnsignedInt fit inflate's compressed-length and output-size
 * arguments.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class StreamCodec {

    //$ Codec utils

    // Rounds the bit count up to a multiple of 8 and converts it to bytes.
    public static int bitsToBytes(int i) {
        // Adding 7 and clearing the low three bits rounds up, so 9 bits gives 16 and then 2 bytes,
        // while 0 gives 0.
        return ((i + 8 - 1) & ~(8 - 1)) / 8;
    }

    public static byte[] deflate(byte[] b) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the wrapper finishes the deflate stream before toByteArray, but a
        // caller-supplied Deflater is not ended by close, hence the explicit end in finally to
        // free its native memory.
        try (DeflaterOutputStream dos = new DeflaterOutputStream(out, deflater)) {
            dos.write(b);
        } finally {
            deflater.end();
        }
        return out.toByteArray();
    }

    public static RuntimeException newError(String str) {
        return new IllegalStateException(str);
    }

    public static byte[] readFully(InputStream is, int i) throws IOException {
        byte[] buf = new byte[i];
        int len = 0;
        // A single read may return fewer bytes than asked, so the loop keeps filling from offset
        // len; a count of 0 returns an empty array without reading.
        while (len < i) {
            int l = is.read(buf, len, i - len);
            if (l < 0) {
                // The thrown message ends with the requested byte count.
                throw newError(StringCodec._se_v1("").intern()
                        + i);
            }
            len += l;
        }
        return buf;
    }

    public static byte[] inflate(InputStream is, int l, int outSize) throws IOException {
        Inflater inf = new Inflater();
        byte[] bs;
        try {
            bs = new byte[outSize];
            byte[] buf = new byte[2048];
            int i = 0;
            int p = 0;
            // Reads are capped at l - i, so no more than l compressed bytes are taken from the
            // stream even if more data follows.
            while (!inf.finished()
                    && !inf.needsDictionary()
                    && i < l) {
                int inLen = is.read(buf, 0, Math.min(buf.length, l - i));
                if (inLen < 0) {
                    throw newError(StringCodec._se_v1("").intern() + l
                            + StringCodec._se_v1("").intern());
                }
                inf.setInput(buf, 0, inLen);
                try {
                    // Output is written at offset p, so successive chunks append into the single
                    // outSize buffer.
                    p += inf.inflate(bs, p, (outSize - p));
                } catch (DataFormatException e) {
                    throw newError(e.getMessage());
                }
                i += inLen;
            }
            // Both checks must pass: every one of the l input bytes was consumed and the deflate
            // stream reached its end marker.
            if (i != l) {
                throw newError(StringCodec._se_v1("").intern() + l
                        + StringCodec._se_v1("").intern() + i);
            }
            if (!inf.finished()) {
                throw newError(StringCodec._se_v1("").intern());
            }
        } finally {
            inf.end();
        }
        return bs;
    }

    public static String readString(InputStream is, int i) throws IOException {
        return new String(
                readFully(is, i),
                StandardCharsets.UTF_8);
    }

    public static long readLittleEndian(InputStream is, int numBytes) throws IOException {
        byte[] bytes = readFully(is, numBytes);
        long out = 0;
        for (int i = 0; i < numBytes; i++) {
            // Masking with 0xFF stops sign extension; bytes 0x34, 0x12 give 0x1234.
            out += ((long) (bytes[i] & 0xFF)) << (i * 8);
        }
        return out;
    }

    public static int readUnsignedShort(InputStream is) throws IOException {
        // Two bytes give at most 65535, which fits in an int without going negative.
        return (int) readLittleEndian(is, 2);
    }

    public static long readUnsignedInt(InputStream is) throws IOException {
        return readLittleEndian(is, 4);
    }

    public static int readUnsignedByte(InputStream is) throws IOException {
        return (int) readLittleEndian(is, 1);
    }

    public static int utf8Length(String str) {
        return str.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void copyStream(InputStream is, OutputStream out) throws IOException {
        byte[] buf = new byte[512];
        int len;
        // Neither stream is closed here; the caller owns both.
        while ((len = is.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }

    public static void writeCompressed(OutputStream out, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] compressed = deflate(data);
        writeInt(out, compressed.length);
        out.write(compressed);
    }

    public static void writeString(OutputStream out, String str) throws IOException {
        // No length prefix is written, so a reader needs the byte count from utf8Length to call
        // readString.
        out.write(str.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeLittleEndian(OutputStream out, long value, int num) throws IOException {
        byte[] bytes = new byte[num];
        for (int i = 0; i < num; i++) {
            // Only the low num bytes are kept, so writeShort with 0x12345 writes 0x45, 0x23 and
            // drops the rest.
            bytes[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        out.write(bytes);
    }

    public static void writeShort(OutputStream out, int s) throws IOException {
        writeLittleEndian(out, s, 2);
    }

    public static void writeInt(OutputStream out, long i) throws IOException {
        writeLittleEndian(out, i, 4);
    }

    public static void writeByte(OutputStream out, int b) throws IOException {
        writeLittleEndian(out, b, 1);
    }
}
