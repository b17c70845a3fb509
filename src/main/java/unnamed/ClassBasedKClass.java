package unnamed;

/** A class reference that wraps a Java class. */
public interface ClassBasedKClass {
    Class<?> getJavaClass();
}
