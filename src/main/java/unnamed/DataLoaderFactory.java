package unnamed;

/** Builds a data loader for a model and data type. */
public interface DataLoaderFactory<M, D> {
    DataLoader<M, D> build(FactoryRegistry registry);
}
