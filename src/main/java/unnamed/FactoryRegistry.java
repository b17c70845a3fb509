package unnamed;

/** The registry that asks the loader factories; the loaders here need nothing from it. */
public class FactoryRegistry {
}
