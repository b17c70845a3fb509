package unnamed;

/** Marks the synthetic constructors that take a mask of defaulted arguments. */
public final class DefaultArgsMarker {
    private DefaultArgsMarker() {
    }
}
