package unnamed;

/** A delegate that reads and writes a property of type V on its owner T. */
public interface ReadWriteProperty<T, V> {
    V getValue(T thisRef, KProperty<?> property);

    void setValue(T thisRef, KProperty<?> property, V value);
}
