/*
 * Holds one TrackOutput slot per input Format, and each slot stays null until createTracks runs.
 * createTracks fills every slot with a new track whose format copies selected fields of the
 * matching input. parse checks a nine-byte header before handing the reader and those tracks to
 * SeiConsumer.consume.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.util.List;

public final class TrackOutputs {
    public final List<com.google.android.exoplayer2.Format> formats;
    public final TrackOutput[] tracks;

    public TrackOutputs(List<com.google.android.exoplayer2.Format> list) {
        this.formats = list;
        this.tracks = new TrackOutput[list.size()];
    }

    public void parse(long timeUs, ParsableByteReader reader) {
        // Nine bytes cover the two ints and the one byte read next; shorter input is left unread.
        if (reader.bytesLeft() < 9) {
            return;
        }
        int startCode = reader.readInt();
        int identifier = reader.readInt();
        int typeCode = reader.readUnsignedByte();
        boolean matches = startCode == 434 && identifier == 1195456820 && typeCode == 3;
        // The nine header bytes are consumed even when they do not match the three expected
        // values, and then nothing further is read.
        if (!matches) return;
        SeiConsumer.consume(timeUs, reader, this.tracks);
    }

    public void createTracks(TrackOutputProvider output, PayloadReader.TrackIdGenerator idGenerator) {
        for (int i = 0; i < this.tracks.length; ++i) {
            idGenerator.generateNewId();
            TrackOutput track = output.track(idGenerator.getTrackId(), 3);
            com.google.android.exoplayer2.Format format = this.formats.get(i);
            String formatType = format.sampleMimeType;
            boolean supported = StringCodec._se_v1("").intern().equals(formatType) || StringCodec._se_v1("").intern().equals(formatType);
            // Passes Checks.checkArgument whether the MIME type is one of two accepted constants,
            // with a message ending in that type.
            Checks.checkArgument(supported, StringCodec._se_v1("").intern() + formatType);
            track.setFormat(new com.google.android.exoplayer2.Format.Builder().setId(idGenerator.getFormatId()).setSampleMimeType(formatType).setSelectionFlags(format.selectionFlags).setLanguage(format.language).setAccessibilityChannel(format.accessibilityChannel).setInitializationData(format.initializationData).build());
            this.tracks[i] = track;
        }
    }
}
