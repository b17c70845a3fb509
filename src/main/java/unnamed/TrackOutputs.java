package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.util.List;

public final class TrackOutputs {
    public final List<com.google.android.exoplayer2.m> formats;
    public final TrackOutput[] tracks;

    public TrackOutputs(List<com.google.android.exoplayer2.m> list) {
        this.formats = list;
        this.tracks = new TrackOutput[list.size()];
    }

    public void parse(long timeUs, ParsableByteReader reader) {
        if (reader.bytesLeft() < 9) {
            return;
        }
        int startCode = reader.readInt();
        int identifier = reader.readInt();
        int typeCode = reader.readUnsignedByte();
        boolean matches = startCode == 434 && identifier == 1195456820 && typeCode == 3;
        if (!matches) return;
        SeiConsumer.consume(timeUs, reader, this.tracks);
    }

    public void createTracks(TrackOutputProvider output, PayloadReader.TrackIdGenerator idGenerator) {
        for (int i = 0; i < this.tracks.length; ++i) {
            idGenerator.generateNewId();
            TrackOutput track = output.track(idGenerator.getTrackId(), 3);
            com.google.android.exoplayer2.m format = this.formats.get(i);
            String formatType = format.l;
            boolean supported = StringCodec._se_v1("").intern().equals(formatType) || StringCodec._se_v1("").intern().equals(formatType);
            Checks.checkArgument(supported, StringCodec._se_v1("").intern() + formatType);
            track.setFormat(new com.google.android.exoplayer2.m.b().U(idGenerator.getFormatId()).g0(formatType).i0(format.d).X(format.c).H(format.D).V(format.n).G());
            this.tracks[i] = track;
        }
    }
}
