/*
 * Reads a byte array front to back as big-endian numbers, with every read advancing the public
 * position cursor. Wider reads are built from narrower ones: a short from two bytes, an int from
 * two shorts, and a long from two ints.
 */
package unnamed;

/** Reads big-endian values from a byte array; reading past its end throws ArrayIndexOutOfBoundsException. */
public final class ParsableByteReader {
    public final byte[] data;
    public int position;

    public ParsableByteReader(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt() {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public long readLong() {
        // The low int is masked to 32 bits so its sign does not spill into the high half; for
        // example, a high of 1 and a low of -1 give 0x1FFFFFFFF.
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }
}
