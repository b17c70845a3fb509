package unnamed;

/** Hands the CEA-608/708 cc_data of a caption SEI message to each output. */
public final class SeiConsumer {
    private SeiConsumer() {
    }

    /** data is at cc_data(): flags and cc_count, em_data, then cc_count triplets. */
    public static void consume(long timeUs, ParsableByteReader data, TrackOutput[] outputs) {
        int flags = data.readUnsignedByte();
        boolean processCcData = (flags & 0x40) != 0;
        if (!processCcData) {
            return;
        }
        int sampleLength = (flags & 0x1F) * 3;
        data.skipBytes(1);
        int sampleStart = data.getPosition();
        for (TrackOutput output : outputs) {
            data.setPosition(sampleStart);
            output.sampleData(timeUs, data, sampleLength);
        }
    }
}
