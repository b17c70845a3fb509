package unnamed;

/** Gives the adapter for a type, or null when it does not handle the type. */
public interface TypeAdapterFactory {
    <T> TypeAdapterBase<T> create(Class<T> type);
}
