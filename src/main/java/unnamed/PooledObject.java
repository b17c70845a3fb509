package unnamed;

/** A pooled key that can be handed back to its pool for reuse. */
public interface PooledObject {
    void offer();
}
