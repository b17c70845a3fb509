package unnamed;

/** A cache key that stands for one object. */
public final class ObjectSignature {
    private final Object object;

    public ObjectSignature(Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectSignature && object.equals(((ObjectSignature) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }
}
