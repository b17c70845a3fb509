package unnamed;

/** Holds the id generator shared by the payload readers of one program. */
public final class PayloadReader {
    private PayloadReader() {
    }

    /** Gives track ids firstTrackId, firstTrackId + increment, ... and their format ids. */
    public static final class TrackIdGenerator {
        public final int firstTrackId;
        public final int increment;
        public int trackId = -1;

        public TrackIdGenerator(int firstTrackId, int increment) {
            this.firstTrackId = firstTrackId;
            this.increment = increment;
        }

        public void generateNewId() {
            trackId = trackId == -1 ? firstTrackId : trackId + increment;
        }

        public int getTrackId() {
            return trackId;
        }

        public String getFormatId() {
            return String.valueOf(trackId);
        }
    }
}
