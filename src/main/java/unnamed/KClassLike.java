package unnamed;

/** A class reference of type T. */
public interface KClassLike<T> {
}
