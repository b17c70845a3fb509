package unnamed;

/** Marks an iterator over primitive longs. */
public interface LongIteratorLike {
}
