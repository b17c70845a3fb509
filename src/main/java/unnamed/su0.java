package unnamed;

/** A cache key that stands for one object. */
public final class su0 {
    private final Object object;

    public su0(Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof su0 && object.equals(((su0) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }
}
