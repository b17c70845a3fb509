package unnamed;

import java.util.List;

public final class IterableUtils {
    private IterableUtils() {
    }

    /** The list seen only as an Iterable. */
    public static <T> Iterable<T> asIterable(List<T> list) {
        return list;
    }
}
