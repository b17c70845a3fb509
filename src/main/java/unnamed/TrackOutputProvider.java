package unnamed;

/** Hands out the output of each track an extractor finds. */
public interface TrackOutputProvider {
    TrackOutput track(int id, int type);
}
