package unnamed;

/** Builds a loader for a model and data type. */
public interface ds0<M, D> {
    cs0<M, D> d(xs0 registry);
}
