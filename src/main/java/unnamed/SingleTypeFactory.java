package unnamed;

/** Factories that handle exactly one type. */
public final class SingleTypeFactory {
    public static <TT> TypeAdapterFactory newFactory(final Class<TT> type, final TypeAdapterBase<TT> adapter) {
        return new TypeAdapterFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapterBase<T> create(Class<T> requested) {
                return requested == type ? (TypeAdapterBase<T>) adapter : null;
            }
        };
    }
}
