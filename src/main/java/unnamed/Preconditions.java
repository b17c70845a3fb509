/*
 * Null check that hands back its argument; Objects.requireNonNull throws NullPointerException on
 * null.
 */
package unnamed;

import java.util.Objects;

public final class Preconditions {
    public static <T> T checkNotNull(T value) {
        return Objects.requireNonNull(value);
    }
}
