package unnamed;

/** A property whose value is of type R. */
public interface KProperty<R> {
}
